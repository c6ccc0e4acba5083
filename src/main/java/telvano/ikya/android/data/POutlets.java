package telvano.ikya.android.data;

/**
 * An outlet entry of the focus SKU response. No member of it is read.
 */
public class POutlets {
}

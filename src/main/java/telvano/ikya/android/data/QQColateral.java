package telvano.ikya.android.data;

/**
 * A collateral entry of an SKU. No member of it is read.
 */
public class QQColateral {
}

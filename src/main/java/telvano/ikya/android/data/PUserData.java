package telvano.ikya.android.data;

/**
 * A user record as listed for a warehouse. It is the same user record as PUser; only the id
 * and name are read.
 */
public class PUserData extends PUser {
}

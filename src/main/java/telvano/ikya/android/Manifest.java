package telvano.ikya.android;

/**
 * Holds permission name strings for this package, usable as constants in code.
 */
public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE="telvano.ikya.android.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="telvano.ikya.android.permission.MAPS_RECEIVE";
  }
}

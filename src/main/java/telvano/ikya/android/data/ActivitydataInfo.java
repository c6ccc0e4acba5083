/*
 * Declares an empty type with no fields or methods, so it carries no data.
 */
package telvano.ikya.android.data;

public class ActivitydataInfo {
}

/*
 * Declares an empty class with no fields or methods.
 */
package telvano.ikya.android.view.custom;

public class CustomNearestOutletListModel {

}

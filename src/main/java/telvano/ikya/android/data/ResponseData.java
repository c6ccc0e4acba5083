/*
 * Declares a class with no fields or methods of its own.
 */
package telvano.ikya.android.data;

public class ResponseData{
}

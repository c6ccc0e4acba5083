/*
 * Declares an empty claim type class with no fields or methods.
 */
package telvano.ikya.android.data;

public class ClaimType 
{
}

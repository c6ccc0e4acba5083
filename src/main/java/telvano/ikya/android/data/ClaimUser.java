/*
 * Names three claim roles; ClaimItem starts every item as USER.
 */
package telvano.ikya.android.data;

public enum ClaimUser
{
	USER,
	MANAGER,
	ACCOUNTS
}

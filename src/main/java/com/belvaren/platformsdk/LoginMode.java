/*
 * Int codes telling whether a login signs in or binds an account.
 */
package com.belvaren.platformsdk;

public class LoginMode {
	public final static int Login = 0;
	public final static int BindThird = 1;
	public final static int BindCashoutAccount = 2;
}

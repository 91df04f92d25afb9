/*
 * Plain int codes for the account kinds a login can use, so any int value can be passed where
 * these are expected.
 */
package com.belvaren.platformsdk;

public class AccountType {
	public final static int Default = 0;
    public final static int Google = 1;
    public final static int Apple = 2;
    public final static int Facebook = 3;
    public final static int QQ = 4;
    public final static int WeiXin = 5;
    public final static int Mobile = 6;
	public final static int Alipay = 7;
	public final static int MobileOneKey = 8;
}

/*
 * Int codes identifying payment channels passed around as plain ints.
 */
package com.belvaren.platformsdk;

public class PayChannel {
	public final static int Undefined = -1;
    public final static int WeiXin = 0;
    public final static int AliPay = 1;

}

/*
 * Int codes naming the share target: System, QQ or WeiXin.
 */
package com.belvaren.platformsdk;

public class ShareTargetType {
    public final static int System = 0;
    public final static int QQ = 1;
    public final static int WeiXin = 2;
}

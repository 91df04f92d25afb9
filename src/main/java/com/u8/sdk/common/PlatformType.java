/*
 * Defines the short platform codes used to identify login providers, and maps each code to an
 * upper-case display name; an unknown code gives an empty string.
 */
package com.u8.sdk.common;

public class PlatformType {
	public static final String PASSWORD = "pass";
	public static final String VISITOR = "visitor";
	public static final String FACEBOOK = "fb";
	public static final String GOOGLE = "gg";
	public static final String WEIBO = "wb";
	public static final String SMS = "sms";
	public static final String QQ = "qq";
	public static final String PHONE = "sp";
	public static final String EMAIL = "email";
	public static final String WECHAT = "wx";
	public static final String AUTO = "auto";
	
	/**
	 * Matches the exact code string, so "gg" gives "GOOGLE". AUTO has no case and falls to the
	 * default ""; a null argument makes the String switch throw NullPointerException.
	 */
	public static String getPlatformName(String type) {
		switch (type) {
			case VISITOR:
				return "VISITOR";
			case PASSWORD:
				return "PASSWORD";

			case FACEBOOK:
				return "FACEBOOK";
			case GOOGLE:
				return "GOOGLE";
			case WEIBO:
				return "WEIBO";
			case SMS:
				return "SMS";
			case QQ:
				return "QQ";
			case PHONE:
				return "PHONE";
			case EMAIL:
				return "EMAIL";
			case WECHAT:
				return "WECHAT";
			default:
				return "";
		}
	}
}

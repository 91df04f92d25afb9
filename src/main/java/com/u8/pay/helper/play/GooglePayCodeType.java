/*
 * Holds string codes that label the stage of the payment flow that failed: the SDK itself, the
 * order service's create and verify calls, and the Google Play connect, product query, purchase
 * and consume steps.
 */
package com.u8.pay.helper.play;

public class GooglePayCodeType {

    public static final String SDK = "900";
    public static final String SERVICE_ORDER_CREATE = "100";
    public static final String SERVICE_ORDER_VERIFY = "101";
    public static final String GOOGLE_SERVICE_CONNECT = "200";
    public static final String GOOGLE_PRODUCT_QUERY = "201";
    public static final String GOOGLE_PRODUCT_PURCHASES = "202";
    public static final String GOOGLE_PURCHASES_CONSUME = "203";

}

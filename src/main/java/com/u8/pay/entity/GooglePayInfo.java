/*
 * What the order service needs to validate one Google purchase: the SDK order id, the store's
 * order id, purchase token and product, and the account that paid. Stored as JSON with Gson while
 * a validation is pending.
 */
package com.u8.pay.entity;

public class GooglePayInfo {

    private String u8OrderId;
    private String googleToken;
    private String googleProductId;
    private String googleOrderId;
    private long u8AccountId;

    public String getU8OrderId() {
        return u8OrderId;
    }

    public void setU8OrderId(String u8OrderId) {
        this.u8OrderId = u8OrderId;
    }

    public String getGoogleToken() {
        return googleToken;
    }

    public void setGoogleToken(String googleToken) {
        this.googleToken = googleToken;
    }

    public String getGoogleProductId() {
        return googleProductId;
    }

    public void setGoogleProductId(String googleProductId) {
        this.googleProductId = googleProductId;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public long getU8AccountId() {
        return u8AccountId;
    }

    public void setU8AccountId(long u8AccountId) {
        this.u8AccountId = u8AccountId;
    }

    @Override
    public String toString() {
        return "GooglePayInfo{u8OrderId=" + u8OrderId + ", googleOrderId=" + googleOrderId
                + ", googleProductId=" + googleProductId + ", googleToken=" + googleToken
                + ", u8AccountId=" + u8AccountId + "}";
    }
}

/*
 * Why a payment failed: the SDK's stage code (see GooglePayCodeType), the billing library's
 * response code as platform code ("1" is a cancel), and a message.
 */
package com.u8.sdk.entity;

public class PayError {

    private String errCode;
    private String platformCode;
    private String errMsg;

    public PayError() {
    }

    public PayError(String errCode, String platformCode, String errMsg) {
        this.errCode = errCode;
        this.platformCode = platformCode;
        this.errMsg = errMsg;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "PayError{errCode=" + errCode + ", platformCode=" + platformCode + ", errMsg=" + errMsg + "}";
    }
}

/*
 * One ad revenue report: ad network, placement, ECPM as text, currency, precision and ad type.
 * toString gives it as JSON text, which is how the game receives it.
 */
package com.u8.sdk.entity.ad;

import org.json.JSONObject;

/**
 * No field is checked, so a report holds whatever its setters were given, including null; only
 * adType is numeric, and it defaults to 0.
 */
public class ECPMData {

    private String adPlatformType;
    private String adPosID;
    private String ecpm;
    private String currency;
    /**
     * This field has a setter but no getter, so the value reaches the game only inside the JSON
     * text that toString builds.
     */
    private String ecpmPrecision;
    private int adType;

    public String getAdPlatformType() {
        return adPlatformType;
    }

    public void setAdPlatformType(String adPlatformType) {
        this.adPlatformType = adPlatformType;
    }

    public String getAdPosID() {
        return adPosID;
    }

    public void setAdPosID(String adPosID) {
        this.adPosID = adPosID;
    }

    public String getEcpm() {
        return ecpm;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEcpmPrecision(String ecpmPrecision) {
        this.ecpmPrecision = ecpmPrecision;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // On Android, put with a null value removes the key, so a field that is still null is
            // left out of the text rather than written as null.
            json.put("adPlatformType", adPlatformType);
            json.put("adPosID", adPosID);
            json.put("ecpm", ecpm);
            json.put("currency", currency);
            json.put("ecpmPrecision", ecpmPrecision);
            json.put("adType", adType);
        } catch (Exception ignored) {
        }
        // The result is always JSON object text; with only adType 2 and ecpm "1.5" set, it holds
        // just those two keys.
        return json.toString();
    }
}

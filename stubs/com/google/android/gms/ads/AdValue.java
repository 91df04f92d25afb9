/*
 * Stand-in for Google Mobile Ads' AdValue: the value of a paid event. The stand-in RewardedAd's
 * paid events carry no revenue: 0 micros, currency "USD", precision type 0 (unknown).
 */
package com.google.android.gms.ads;

public final class AdValue {
    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public int getPrecisionType() {
        return precisionType;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    @Override
    public String toString() {
        return "AdValue{valueMicros=" + valueMicros + ", currencyCode=" + currencyCode
                + ", precisionType=" + precisionType + "}";
    }
}

/*
 * Small replacement for the Adjust SDK v4 AdjustAdRevenue: ad income from one source (for
 * example "admob_sdk") with revenue and currency. Adjust prints each tracked one.
 */
package com.adjust.sdk;

public class AdjustAdRevenue {
    private final String source;
    private Double revenue;
    private String currency;

    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void setRevenue(Double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "source=" + source + " revenue=" + revenue + " currency=" + currency;
    }
}

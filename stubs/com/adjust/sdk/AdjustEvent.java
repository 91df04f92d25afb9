/*
 * Small replacement for the Adjust SDK v4 AdjustEvent: an event token with optional revenue and
 * currency, order id, and partner parameters (kept in insertion order; a key given again replaces
 * its value). Adjust keeps each tracked one; toString is the line Adjust prints.
 */
package com.adjust.sdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    private final String eventToken;
    private Double revenue;
    private String currency;
    private String orderId;
    private final Map<String, String> partnerParameters = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }

    public String getEventToken() {
        return eventToken;
    }

    /**
     * The revenue, or null when none was set.
     */
    public Double getRevenue() {
        return revenue;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrderId() {
        return orderId;
    }

    public Map<String, String> getPartnerParameters() {
        return Collections.unmodifiableMap(partnerParameters);
    }

    @Override
    public String toString() {
        return "token=" + eventToken + " revenue=" + revenue + " currency=" + currency
                + " orderId=" + orderId + " partner=" + partnerParameters;
    }
}

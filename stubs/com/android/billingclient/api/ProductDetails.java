/*
 * Stand-in for Google Play Billing's ProductDetails. The stand-in BillingClient describes every
 * asked product the same plain way: its name is the product id, its description is
 * "<id> (stand-in product)", and it has a one-time offer of 4.99 USD (4990000 micros, "$4.99").
 * No subscription offers are made, so getSubscriptionOfferDetails() is null.
 */
package com.android.billingclient.api;

import java.util.List;

public final class ProductDetails {
    /**
     * The one price of the stand-in catalogue.
     */
    static final long STAND_IN_PRICE_MICROS = 4990000L;
    static final String STAND_IN_CURRENCY = "USD";
    static final String STAND_IN_FORMATTED_PRICE = "$4.99";

    private final String productId;
    private final String productType;
    private final String name;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    private ProductDetails(String productId, String productType, String name, String description,
                           OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails) {
        this.productId = productId;
        this.productType = productType;
        this.name = name;
        this.description = description;
        this.oneTimePurchaseOfferDetails = oneTimePurchaseOfferDetails;
    }

    /**
     * The details the stand-in BillingClient answers for one asked product.
     */
    static ProductDetails standIn(String productId, String productType) {
        return new ProductDetails(productId, productType, productId, productId + " (stand-in product)",
                new OneTimePurchaseOfferDetails(STAND_IN_PRICE_MICROS, STAND_IN_CURRENCY, STAND_IN_FORMATTED_PRICE));
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return null;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", productType=" + productType
                + ", name=" + name + ", description=" + description
                + ", oneTimePurchaseOfferDetails=" + oneTimePurchaseOfferDetails + "}";
    }

    /**
     * The price of a one-time product.
     */
    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode, String formattedPrice) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
            this.formattedPrice = formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        @Override
        public String toString() {
            return "{priceAmountMicros=" + priceAmountMicros + ", priceCurrencyCode=" + priceCurrencyCode
                    + ", formattedPrice=" + formattedPrice + "}";
        }
    }

    /**
     * One subscription offer; the stand-in makes none, the type is here for the callers.
     */
    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}

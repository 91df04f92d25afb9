/*
 * One store product as a product query reports it; price is in units as text, e.g. "4.99".
 */
package com.u8.sdk.entity.pay;

/**
 * Only productID, productName and price can be read back; the description, currency and formatted
 * price can be set but have no getter.
 */
public class ProductQueryResult {

    private String productID;
    private String productName;
    private String productDes;
    /**
     * To compare this with PayParams.price, which is an int in hundredths, it must be parsed and
     * scaled; for example, "4.99" becomes 499.
     */
    private String price;
    private String currency;
    private String formattedPrice;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDes(String productDes) {
        this.productDes = productDes;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }
}

/*
 * One payment as the game asks for it: product, price in hundredths, role and server, and where
 * the server reports the result.
 */
package com.u8.sdk.entity.pay;

/**
 * Role fields, serverName and balance can be set but not read back through this class. currency
 * has a getter but no setter, so an object filled only through these methods returns null from
 * getCurrency.
 */
public class PayParams {

    private String payType;
    /**
     * The price is not checked for zero or negative values; for example, 4.99 is stored as 499.
     */
    private int price;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * The URL is passed on exactly as given; an empty or null value is not rejected here.
     */
    private String payNotifyUrl;
    private String extension;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String roleVip;
    /**
     * The server is identified by a number, while serverName is free text; until they are set,
     * they are 0 and null.
     */
    private int serverId;
    private String serverName;
    /**
     * An int that defaults to 0 when the game never sets it, which makes an unset balance look the
     * same as an empty one.
     */
    private int balance;
    private String currency;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getCurrency() {
        return currency;
    }
}

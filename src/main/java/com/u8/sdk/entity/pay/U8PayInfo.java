/*
 * A validated payment as the order service returns it: status (1 to 4 settled), order, product,
 * amounts in hundredths and the store's transaction id and token, read from snake_case keys.
 */
package com.u8.sdk.entity.pay;

import com.u8.sdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * The constructor fills the fields once; after that, only transactionToken can change, through its
 * setter.
 */
public class U8PayInfo {

    private int status;
    private String order_id;
    private String productId;
    private String body;
    private int amount;
    private String currency;
    private int cashFee;
    private String cashCurrency;
    private String transaction_id;
    private String transactionToken;

    /**
     * Every key is read with an opt call and a default, so a missing key gives 0 or an empty
     * string instead of an error. Only content that can't be read as a JSON object makes this step
     * throw. The exception is caught and logged, and the fields then keep their Java defaults: 0
     * and null, not empty strings.
     */
    public U8PayInfo(String content) {
        try {
            JSONObject json = new JSONObject(content);
            // optInt also reads numeric text, so "status":"2" gives 2; a value that can't be read
            // as a number gives the default 0.
            status = json.optInt("status", 0);
            order_id = json.optString("order_id", "");
            productId = json.optString("product_id", "");
            body = json.optString("body", "");
            amount = json.optInt("amount", 0);
            currency = json.optString("currency", "");
            cashFee = json.optInt("cash_fee", 0);
            cashCurrency = json.optString("cash_currency", "");
            transaction_id = json.optString("transaction_id", "");
            transactionToken = json.optString("transaction_token", "");
        } catch (Exception e) {
            LogUtil.e("parse pay info failed: " + content, e);
        }
    }

    public int getStatus() {
        return status;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getProductId() {
        return productId;
    }

    public String getBody() {
        return body;
    }

    public int getAmount() {
        return amount;
    }

    public int getCashFee() {
        return cashFee;
    }

    public String getCashCurrency() {
        return cashCurrency;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public String getTransactionToken() {
        return transactionToken;
    }

    public void setTransactionToken(String transactionToken) {
        this.transactionToken = transactionToken;
    }

    /**
     * Writes the same snake_case keys the constructor reads, such as product_id for productId.
     * Parsing this output with the constructor therefore restores the same values, except that a
     * null string field is dropped, because put with null removes the key.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("order_id", order_id);
            json.put("product_id", productId);
            json.put("body", body);
            json.put("amount", amount);
            json.put("currency", currency);
            json.put("cash_fee", cashFee);
            json.put("cash_currency", cashCurrency);
            json.put("transaction_id", transaction_id);
            // This includes any token set through setTransactionToken after parsing, not just the
            // value that was parsed.
            json.put("transaction_token", transactionToken);
        } catch (Exception e) {
            LogUtil.e("pay info to json failed", e);
        }
        return json;
    }
}

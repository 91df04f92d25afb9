/*
 * The order service's answer to an order-create request, read with Gson.
 */
package com.u8.pay.entity;

import com.google.gson.annotations.SerializedName;

public class PayOrderInfo {

    @SerializedName("order_id")
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}

/*
 * Result of a store product query.
 */
package com.u8.sdk.impl;

import com.u8.sdk.entity.pay.ProductQueryResult;

import java.util.List;

public interface IU8ProductQueryListener {

    void onProductQuerySuccess(List<ProductQueryResult> productList);

    void onProductQueryFail(String msg);
}

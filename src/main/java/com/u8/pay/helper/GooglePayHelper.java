/*
 * Runs in-app purchases through the Play Billing library for the U8 SDK as one shared helper. It
 * keeps a BillingClient connected, looks up product details, asks the game server to create an
 * order, opens the purchase sheet, consumes each bought item and then asks the server to validate
 * it. A payment goes from startGooglePay to cached or freshly queried ProductDetails, then to
 * onCreateOrder and launchBillingFlow; the result comes back through mPurchasesUpdatedListener
 * into handlePurchase and orderValidate. curPayParamsJson and mProductId carry the current request
 * between these asynchronous steps, so only one payment should be in flight at a time. Failed
 * validations are stored by purchase token through GPStoreUtils and retried after each login, and
 * every failure ends in paymentFailCallback.
 */
package com.u8.pay.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.Gson;
import com.u8.pay.entity.GooglePayInfo;
import com.u8.pay.entity.PayOrderInfo;
import com.u8.pay.helper.play.GoogleConsumeResponseListener;
import com.u8.pay.request.OrderCreateRequest;
import com.u8.pay.request.OrderQueryRequest;
import com.u8.sdk.U8SDK;
import com.u8.sdk.adapter.ActivityCallbackAdapter;
import com.u8.sdk.entity.PayError;
import com.u8.sdk.entity.pay.PayParams;
import com.u8.sdk.entity.pay.ProductQueryResult;
import com.u8.sdk.entity.pay.U8PayInfo;
import com.u8.sdk.entity.user.U8UserInfo;
import com.u8.sdk.http.callback.NetworkCallback;
import com.u8.sdk.impl.IU8LoginCallBack;
import com.u8.sdk.plugin.U8ThinkingData;
import com.u8.sdk.utils.GPStoreUtils;
import com.u8.sdk.utils.LogUtil;
import com.u8.sdk.utils.ToastUtil;
import com.u8.sdk.utils.task.TaskManager;
import com.u8.sdk.utils.task.Worker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Singleton reached through getInstance; all callbacks registered by the SDK hooks act on that
 * shared instance.
 */
public class GooglePayHelper {
    /**
     * The holder class is initialized by the JVM on first use, so the instance is created lazily
     * and only once, without explicit locking.
     */
    public static GooglePayHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Created by init and then reused until onDestroy drops it; it is null until init runs, which
     * every entry point checks through isBillingClientConnection.
     */
    private BillingClient mBillingClient;

    /**
     * Request JSON of the payment in progress. startGooglePay sets it, and
     * mProductDetailsResponseListener reads it when the product lookup answers, so a second
     * startGooglePay before that answer replaces it.
     */
    private JSONObject curPayParamsJson;

    /**
     * Product id of the payment in progress, kept in step with curPayParamsJson and looked up
     * again by the details listener.
     */
    private String mProductId;

    /**
     * Last failed setup result, or null after a successful setup; it lets the "200" errors carry
     * the library's real response code instead of a generic message.
     */
    private BillingResult mBillingServiceResult;

    /**
     * Receives every purchase result the library reports for this client, both from
     * launchBillingFlow and from pending purchases that complete later.
     */
    private final PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> list) {
            LogUtil.d(TAG + "PurchasesUpdatedListener.onPurchasesUpdated(), " + result.getResponseCode() + "," + result.getDebugMessage());
            // OK leads to consume and server validation. ITEM_ALREADY_OWNED means an earlier
            // purchase of this one-time product was never consumed, so the unconsumed purchases
            // are fetched and handled instead of failing. Any other code, USER_CANCELED included,
            // becomes a "202" error.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                orderValidate(list);
            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                //onPurchasesUpdated回调调用queryPurchases查询未处理订单
                queryPurchases();
            } else {
                paymentFailCallback(getPayErrorInfo("202", result));
            }
        }

        // Consumes each purchase in the PURCHASED state and only collects the others by token with
        // their state. Failure is reported only when no purchase in the list was PURCHASED, so a
        // mixed list goes ahead for the purchased ones. A single pending purchase, for example,
        // yields "payment is in progress:{token:state}".
        private void orderValidate(@Nullable List<Purchase> list) {
            if (list == null || list.isEmpty()) {
                LogUtil.d(TAG + "orderValidate, list is null");
                paymentFailCallback(getPayErrorInfo("202", "product list is null"));
                return;
            }
            Map<String, Object> statusMap = new HashMap<>();
            boolean isError = true;
            for (Purchase purchase : list) {
                LogUtil.d(TAG + "orderValidate, purchase: " + purchase.toString());
                //验证
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    isError = false;
                    handlePurchase(purchase);
                } else {
                    statusMap.put(purchase.getPurchaseToken(), purchase.getPurchaseState());
                }
            }
            if (isError) {
                paymentFailCallback(getPayErrorInfo("202", "payment is in progress:" + new JSONObject(statusMap)));
            }
        }
    };

    /**
     * Main-looper handler used only to delay reconnect attempts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reconnects only when the client exists and is fully DISCONNECTED, so a connection that is
     * already starting or ready is left alone.
     */
    private final Runnable retryConnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBillingClient != null && mBillingClient.getConnectionState() == BillingClient.ConnectionState.DISCONNECTED) {
                mBillingClient.startConnection(mBillingClientStateListener);
            }
        }
    };

    private final BillingClientStateListener mBillingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {
            LogUtil.d(TAG + "onBillingServiceDisconnected()");
            // Clears any reconnect still queued before posting a new one, so at most one retry
            // waits at a time. Each disconnect schedules another attempt one second later.
            handler.removeCallbacksAndMessages(null);
            //断开后延迟重连
            handler.postDelayed(retryConnectRunnable, 1000L);
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            LogUtil.d(TAG + "onBillingSetupFinished() " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage());
            // On success the stored failure is cleared. On failure it is kept for later "200"
            // errors and its debug message is shown as a toast; no reconnect is scheduled from
            // this branch.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                mBillingServiceResult = null;
                LogUtil.d(TAG + "onBillingSetupFinished(), connection finish...");
            } else {
                mBillingServiceResult = billingResult;
                ToastUtil.show(billingResult.getDebugMessage());
            }
        }
    };

    /**
     * Continues a payment after the single-product lookup in queryProductDetailsAsync(String). It
     * caches the details and creates the order for the product in mProductId, failing with "201"
     * on an error code, on an empty list, or on a list that lacks that id.
     */
    private final ProductDetailsResponseListener mProductDetailsResponseListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                paymentFailCallback(getPayErrorInfo("201", billingResult));
                return;
            }
            if (productDetailsList.isEmpty()) {
                paymentFailCallback(getPayErrorInfo("201", "query product details list is null"));
                return;
            }

            updateCache(productDetailsList);
            ProductDetails productDetailInfo = getProductDetails(mProductId, mProductDetailsMap);
            if (productDetailInfo == null) {
                paymentFailCallback(getPayErrorInfo("201", "product detail not exist:" + mProductId));
                return;
            }
            onCreateOrder(curPayParamsJson, productDetailInfo);
        }
    };

    /**
     * Product details keyed by product id. Both queries fill it, and startGooglePay reads it so
     * that products seen before skip the lookup.
     */
    private Map<String, ProductDetails> mProductDetailsMap = new HashMap<>();

    private static final class InstanceHolder {
        static final GooglePayHelper instance = new GooglePayHelper();
    }

    public static final String TAG = "GooglePay, ";

    /**
     * Each construction registers its own lifecycle and login callbacks, while the destroy
     * callback always targets the shared instance.
     */
    public GooglePayHelper() {
        initListener();
    }


    /**
     * 初始化google play客户端
     */
    public void init() {
        // Builds the client once and starts a connection only when it is not ready, so calling
        // init again reconnects a dropped client without creating a second one. Any Throwable
        // during build or connect is reported through onInitFail.
        try {
            if (mBillingClient == null) {
                mBillingClient = BillingClient.newBuilder(U8SDK.getInstance().getContext())
                        .setListener(this.mPurchasesUpdatedListener)
                        .enablePendingPurchases().build();
            }
            if (!mBillingClient.isReady()) {
                mBillingClient.startConnection(mBillingClientStateListener);
            }
        } catch (Throwable t) {
            LogUtil.e("GooglePayImpl initSDk exception", t);
            U8SDK.getInstance().onInitFail(t.getMessage());
        }
    }


    /**
     * Hooks the SDK so that activity destroy ends the billing connection. Every successful login
     * triggers checkPurchases, which settles stored failed validations and unconsumed purchases
     * for the account that just signed in; login failures are ignored.
     */
    private void initListener() {
        //生命周期监听
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onDestroy() {
                GooglePayHelper.getInstance().onDestroy();
            }
        });

        U8SDK.getInstance().addLoginCallBack(new IU8LoginCallBack<U8UserInfo>() {
            @Override
            public void onLoginSuccess(U8UserInfo userInfo) {
                checkPurchases();
            }

            @Override
            public void onLoginFail(String msg) {

            }
        });

    }

    private Activity getActivity() {
        return U8SDK.getInstance().getContext();
    }

    /**
     * Adds or replaces each entry by product id, so a newer query overwrites older details for the
     * same id. The null check recreates the map if it is missing.
     */
    private void updateCache(@NonNull List<ProductDetails> productDetailsList) {
        for (ProductDetails productDetails : productDetailsList) {
            if (mProductDetailsMap == null) {
                mProductDetailsMap = new HashMap<>();
            }
            mProductDetailsMap.put(productDetails.getProductId(), productDetails);
        }
    }

    /**
     * Catalog query for the game. It answers only through onProductQuerySuccess or
     * onProductQueryFail on the SDK, never through the payment callbacks, and its results also
     * fill the cache that later payments use.
     */
    public void queryProductDetailsAsync(@Nullable List<String> productIdList, @NonNull String productType) {
        if (!isBillingClientConnection()) {
            U8SDK.getInstance().onProductQueryFail("BillingClient not init");
            return;
        }

        if (productIdList == null || productIdList.isEmpty()) {
            U8SDK.getInstance().onProductQueryFail("product list is is empty!");
            return;
        }

        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : productIdList) {
            productList.add(getProductParams(productId, productType));
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    // check billingResult
                    // process returned productDetailsList
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        U8SDK.getInstance().onProductQueryFail(billingResult.getDebugMessage());
                        return;
                    }

                    if (productDetailsList.isEmpty()) {
                        U8SDK.getInstance().onProductQueryFail("get product list is empty");
                        return;
                    }

                    updateCache(productDetailsList);

                    List<ProductQueryResult> productQueryResults = new ArrayList<>();
                    for (ProductDetails productDetailInfo : productDetailsList) {
                        LogUtil.d(TAG + "Query product details: " + productDetailInfo);
                        ProductQueryResult productDetail = new ProductQueryResult();
                        productDetail.setProductID(productDetailInfo.getProductId());
                        productDetail.setProductName(productDetailInfo.getName());
                        productDetail.setProductDes(productDetailInfo.getDescription());

                        ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetailInfo.getOneTimePurchaseOfferDetails();
                        if (offerDetails != null) {
                            // Price is micros divided by one million as a float, so 2,000,000
                            // micros becomes "2.0". Products without a one-time offer keep price,
                            // currency and formatted price unset.
                            productDetail.setPrice(String.valueOf(offerDetails.getPriceAmountMicros() / 1000000F));
                            productDetail.setCurrency(offerDetails.getPriceCurrencyCode());
                            productDetail.setFormattedPrice(offerDetails.getFormattedPrice());
                        }
                        productQueryResults.add(productDetail);
                    }
                    if (productQueryResults.isEmpty()) {
                        U8SDK.getInstance().onProductQueryFail("get product list result is empty");
                    } else {
                        U8SDK.getInstance().onProductQuerySuccess(productQueryResults);
                    }
                });
    }

    /**
     * Wraps one id and its type into the product entry that the query params expect.
     */
    private QueryProductDetailsParams.Product getProductParams(String productId, @NonNull String productType) {
        return QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build();
    }

    /**
     * Lookup of a single INAPP product on the payment path; the answer lands in
     * mProductDetailsResponseListener, which reads the same mProductId. When the client is not
     * ready it fails with "200", using the stored setup result if setup failed earlier.
     */
    private void queryProductDetailsAsync(@NonNull String productId) {
        if (!isBillingClientConnection()) {
            if (mBillingServiceResult != null) {
                paymentFailCallback(getPayErrorInfo("200", mBillingServiceResult));
            } else {
                paymentFailCallback(getPayErrorInfo("200", "BillingClient not init"));
            }
            return;
        }
        //查询商品详情
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, mProductDetailsResponseListener);
    }

    /**
     * 启动google play结算流程
     */
    public void launchBillingFlow(ProductDetails productDetailInfo, @NonNull String orderId) {
        // Checked again here because this runs after the asynchronous order creation, when the
        // login or the connection may have changed.
        if (!U8SDK.getInstance().isLogin()) {
            paymentFailCallback(getPayErrorInfo("202", "Please login first!"));
            return;
        }
        if (!isBillingClientConnection()) {
            if (mBillingServiceResult != null) {
                paymentFailCallback(getPayErrorInfo("200", mBillingServiceResult));
            } else {
                paymentFailCallback(getPayErrorInfo("200", "BillingClient not init"));
            }
            return;
        }
        LogUtil.d(TAG + "launchBillingFlow, productDetailInfo: " + productDetailInfo);
        ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetailInfo.getOneTimePurchaseOfferDetails();
        if (offerDetails != null) {
            LogUtil.d(TAG +
                    "launchBillingFlow, productDetailInfo.FormattedPrice: " + offerDetails.getFormattedPrice()
                    + ", PriceCurrencyCode: " + offerDetails.getPriceCurrencyCode()
                    + ", PriceAmountMicros: " + offerDetails.getPriceAmountMicros());
        }

        ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                new ArrayList<>();
        // Subscriptions need an offer token, and the first offer the library lists is used.
        // One-time products pass only their details.
        if (BillingClient.ProductType.SUBS.equals(productDetailInfo.getProductType())
                && productDetailInfo.getSubscriptionOfferDetails() != null) {
            productDetailsParamsList
                    .add(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                    .setProductDetails(productDetailInfo)
                                    // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                    // for a list of offers that are available to the user
                                    .setOfferToken(productDetailInfo.getSubscriptionOfferDetails().get(0).getOfferToken())
                                    .build()
                    );
        } else {
            productDetailsParamsList
                    .add(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                    .setProductDetails(productDetailInfo)
                                    .build()
                    );
        }

        // Kick off the Billing Flow by calling launchBillingFlow
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(String.valueOf(U8SDK.getInstance().getAccountId()))
                .setObfuscatedProfileId(orderId)
                .build();

        // The launch result is only logged; the outcome of a launched flow arrives in
        // mPurchasesUpdatedListener.
        BillingResult billingResult = mBillingClient.launchBillingFlow(getActivity(), billingFlowParams);
        LogUtil.d(TAG + "launchBillingFlow(), billingResult: " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage());
    }

    /**
     * Entry point for a game payment. It checks params and login, reports the click event, then
     * builds the order request JSON and hands it to startGooglePay. Currency is fixed to "USD" in
     * the request, and the store currency is added later as cash_currency.
     */
    public void googlePlayPay(PayParams payParams) {
        if (payParams == null) {
            paymentFailCallback(getPayErrorInfo("900", "payParams is null"));
            return;
        }
        if (!U8SDK.getInstance().isLogin()) {
            paymentFailCallback(getPayErrorInfo("900", "start google pay, Please login first!"));
            return;
        }
        LogUtil.d("googlePlayPay, payParams:" + new Gson().toJson(payParams));
        //首次点击支付
        ssPayClick(payParams);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", payParams.getPayType());
            jsonObject.put("amount", payParams.getPrice());
            jsonObject.put("currency", "USD");
            jsonObject.put("product_id", payParams.getProductId());
            jsonObject.put("body", payParams.getProductName());
            jsonObject.put("detail", payParams.getProductDesc());
            jsonObject.put("server_id", payParams.getServerId());
            jsonObject.put("notify_url", payParams.getPayNotifyUrl());
            // A null or empty extension is sent as an empty string rather than being left out.
            jsonObject.put("extension", !TextUtils.isEmpty(payParams.getExtension()) ? payParams.getExtension() : "");
            jsonObject.put("account_id", U8SDK.getInstance().getAccountId());
            jsonObject.put("game_id", U8SDK.getInstance().getGameId());
            startGooglePay(jsonObject.toString());
        } catch (Throwable exception) {
            LogUtil.e("customPay failed.exception", exception);
            paymentFailCallback(getPayErrorInfo("900", "create order fail：" + exception.getMessage()));
        }
    }

    /**
     * Reports the "sdk_pay_click" custom event with the price read as hundredths, so 250 is sent
     * as "2.5". Errors are only logged, so reporting never stops the payment.
     */
    private void ssPayClick(PayParams payParams) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("prod_id", payParams.getProductId());
            jsonObject.put("prod_name", payParams.getProductName());
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            jsonObject.put("price", decimalFormat.format(payParams.getPrice() / 100.0f));
            jsonObject.put("currency_type", payParams.getCurrency());
            U8ThinkingData.getInstance().customEvent("sdk_pay_click", jsonObject);
        } catch (Throwable exception) {
            LogUtil.e(TAG + "ssCreateOderReport exception", exception);
        }
    }

    /**
     * 发起google play的支付请求。
     * 若结算完成，无论是成功还是失败，都会通过{@link #mPurchasesUpdatedListener}回调进行通知。
     * 这里同时会对订单数据进行服务端校验
     *
     * @param params 订单信息
     */
    public void startGooglePay(String params) {
        // A malformed request string lands in the catch as a "900" failure.
        try {
            curPayParamsJson = new JSONObject(params);
            mProductId = curPayParamsJson.optString("product_id");
            if (TextUtils.isEmpty(mProductId)) {
                paymentFailCallback(getPayErrorInfo("900", "start google pay, product id is null!"));
                return;
            }

            // Cached details go straight to order creation. Otherwise the product is queried
            // first, and the details listener then continues with onCreateOrder.
            ProductDetails productDetails = getProductDetails(mProductId, mProductDetailsMap);
            if (productDetails != null) {
                //生成订单,并且自动唤起谷歌收银台
                onCreateOrder(curPayParamsJson, productDetails);
            } else {
                //查询指定的商品
                queryProductDetailsAsync(mProductId);
            }
        } catch (Throwable exception) {
            LogUtil.e(TAG + "start google pay fail", exception);
            paymentFailCallback(getPayErrorInfo("900", "start google pay failed.exception:" + exception.getMessage()));
        }
    }

    /**
     * Adds the store price to the request and posts it to create a server order. On success the
     * returned order id goes into launchBillingFlow and into the "sdk_create_order" event; every
     * failure here uses "100".
     */
    private void onCreateOrder(JSONObject params, ProductDetails productDetails) {
        if (params == null) {
            paymentFailCallback(getPayErrorInfo("100", "pay params is null!"));
            return;
        }

        try {
            ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
            if (offerDetails != null) {
                // cash_fee is the store price in hundredths: 4,990,000 micros is 4.99, which gives
                // 499. Any error while adding these fields is ignored, and the order is still
                // created without them.
                params.put("cash_fee", (int) (offerDetails.getPriceAmountMicros() / 10000));
                String priceCurrencyCode = offerDetails.getPriceCurrencyCode();
                params.put("cash_currency", TextUtils.isEmpty(priceCurrencyCode) ? "USD" : priceCurrencyCode);
            }
        } catch (Throwable ignored) {

        }

        new OrderCreateRequest(params).doPost(new NetworkCallback() {
            @Override
            public void error(String message) {
                paymentFailCallback(getPayErrorInfo("100", message));
            }

            @Override
            public void errorApi(int statusCode, String body) {
                paymentFailCallback(getPayErrorInfo("100", statusCode + ":" + body));
            }

            @Override
            public void successful(String data) {
                // A body that parses to null or lacks an order id counts as failure, so the
                // billing flow never starts without a server order id.
                PayOrderInfo payOrderInfo = new Gson().fromJson(data, PayOrderInfo.class);
                if (payOrderInfo == null || TextUtils.isEmpty(payOrderInfo.getOrderId())) {
                    paymentFailCallback(getPayErrorInfo("100", "create order fail, order info is null"));
                    return;
                }
                LogUtil.d(TAG + payOrderInfo.getOrderId() + ":获取订单:" + data);
                //启动支付
                launchBillingFlow(productDetails, payOrderInfo.getOrderId());
                ssCreateOrderReport(payOrderInfo.getOrderId(), params);
            }
        });
    }

    /**
     * Reads amount and cash_fee from the request as hundredths and formats them with up to two
     * decimals. When the product had no one-time offer, cash_fee is absent and reports as "0".
     */
    private void ssCreateOrderReport(String ssOrderId, JSONObject jsonObject) {
        try {
            JSONObject gpObject = new JSONObject();
            gpObject.put("order_id", ssOrderId);
            gpObject.put("prod_id", jsonObject.optString("product_id", ""));
            gpObject.put("prod_name", jsonObject.optString("body", ""));
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            gpObject.put("price", decimalFormat.format(jsonObject.optInt("amount", 0) / 100.0f));
            gpObject.put("currency_type", "USD");

            gpObject.put("cash_fee", decimalFormat.format(jsonObject.optInt("cash_fee", 0) / 100.0f));
            gpObject.put("cash_currency", jsonObject.optString("cash_currency", "USD"));

            U8ThinkingData.getInstance().customEvent("sdk_create_order", gpObject);
        } catch (Throwable exception) {
            LogUtil.e(TAG + "ssCreateOrderReport exception", exception);
        }
    }

    /**
     * Returns null for an empty id, for a null or empty map, or for an id that is not in the map.
     */
    private ProductDetails getProductDetails(String productId, @Nullable Map<String, ProductDetails> productDetailsMap) {
        if (TextUtils.isEmpty(productId)
                || productDetailsMap == null
                || productDetailsMap.isEmpty())
            return null;

        if (!productDetailsMap.containsKey(productId)) return null;

        return productDetailsMap.get(productId);
    }

    /**
     * 查询历史订单
     */
    public void checkPurchases() {
        // Runs on a TaskManager worker. Retries of stored failed validations are started before
        // the query for unconsumed purchases.
        TaskManager.getInstance().run(new Worker() {
            @Override
            public void work(Object... objects) {
                checkFailOrder();
                queryPurchases();
            }
        });
    }

    /**
     * 查询最近的购买需要补单的订单记录
     */
    public void queryPurchases() {
        // Returns without reporting when the client is not connected or no one is logged in,
        // because this also runs in the background after login.
        if (!isBillingClientConnection()) {
            LogUtil.d(TAG + "queryPurchases, google init fail, mBillingClient=null");
            return;
        }
        if (!U8SDK.getInstance().isLogin()) {
            LogUtil.d(TAG + "queryPurchases, user info is null");
            return;
        }
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        // Only INAPP purchases are queried.
        mBillingClient.queryPurchasesAsync(params, (billingResult, purchasesList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                LogUtil.d(TAG + "queryPurchases, purchasesResult：" + purchasesList.size());
                if (purchasesList.isEmpty()) {
                    LogUtil.d(TAG + "queryPurchases, purchases result list is empty");
                    return;
                }

                for (Purchase purchase : purchasesList) {
                    LogUtil.e(TAG + "queryPurchases, onQueryPurchasesResponse, purchase:" + purchase.toString());
                    if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                        String orderId = accountIdentifiers != null ? accountIdentifiers.getObfuscatedProfileId() : "";
                        String accountId = accountIdentifiers != null ? accountIdentifiers.getObfuscatedAccountId() : "";
                        // A purchase is handled when it carries no account id or carries the
                        // current account's id. Purchases made under another account on the same
                        // device are left unconsumed.
                        if (TextUtils.isEmpty(accountId) || accountId.equals(String.valueOf(U8SDK.getInstance().getAccountId()))) {
                            //需要补单
                            LogUtil.d(TAG + "queryPurchases--需要补单的订单记录----purchase:" + purchase + "--orderId:" + orderId + "--accountId:" + accountId);
                            handlePurchase(purchase);
                        }
                    } else {
                        LogUtil.d(TAG + "queryPurchases--没有需要补单的订单记录----responseCode: " + purchase.getPurchaseState());
                    }
                }
            } else {
                LogUtil.d(TAG + "queryPurchases--订单查询失败----responseCode:" + billingResult.getResponseCode());
            }
        });
    }

    /**
     * 对每一个购买订单进行处理：
     * all purchased objects 都应该进行相应的权限分配或者消耗
     * 消耗操作进行成功后应该重新向服务器请求用户当前的权限状态
     *
     * @param purchase
     */
    public void handlePurchase(Purchase purchase) {
        // Consumes first and then validates with the server in onConsumeResponse. A purchase whose
        // consume fails is reported with "203" and stays unconsumed, so queryPurchases can pick it
        // up later.
        if (!isBillingClientConnection()) {
            LogUtil.d(TAG + "handlePurchase--谷歌初始化失败----mBillingClient=null");
            paymentFailCallback(mBillingServiceResult != null ? getPayErrorInfo("200", mBillingServiceResult) : getPayErrorInfo("200", "BillingClient not init"));
            return;
        }
        LogUtil.d(TAG + " handlePurchase.purchase: " + purchase.toString());
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        // GoogleConsumeResponseListener is given the purchase so that the callback receives it
        // back together with the token.
        mBillingClient.consumeAsync(consumeParams, new GoogleConsumeResponseListener(purchase) {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken, @NonNull Purchase purchase) {
                LogUtil.d(TAG + "onConsumeResponse, code:" + billingResult.getResponseCode() + ", msg:" + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtil.d(TAG + "onConsumeResponse success, purchaseToken:" + purchaseToken);
                    //收货服务器验证
                    handleOrderValidate(purchase, purchaseToken);
                } else {
                    LogUtil.e(TAG + "onConsumeResponse fail, code:" + billingResult.getResponseCode() + ", msg:" + billingResult.getDebugMessage());
                    paymentFailCallback(getPayErrorInfo("203", billingResult));
                }
            }
        });
    }

    /**
     * Builds the server validation request off the calling thread. The Worker receives the
     * purchase and the token as arguments, and they are read back from objects in the same order.
     */
    private void handleOrderValidate(@NonNull Purchase purchase, String purchaseToken) {
        TaskManager.getInstance().run(new Worker(purchase, purchaseToken) {
            @Override
            public void work(Object... objects) {
                // Locks on a string literal, which is one shared object for every worker, so only
                // one worker at a time runs this block.
                synchronized ("F6E29CAF6E248DD10F4133456F083BD3") {
                    Purchase purchase = (Purchase) objects[0];
                    String purchaseToken = (String) objects[1];

                    AccountIdentifiers accountIdentifier = purchase.getAccountIdentifiers();
                    // The profile id read here is the server order id that launchBillingFlow set,
                    // and it is sent as the order id of the request whatever the variable name
                    // says.
                    String u8PackageName = accountIdentifier != null ? accountIdentifier.getObfuscatedProfileId() : "";
                    String purchaseToken1 = purchase.getPurchaseToken();
                    // Only the first product of the purchase is sent; a purchase with no products
                    // sends "".
                    String productId = purchase.getProducts().size() > 0 ? purchase.getProducts().get(0) : "";
                    String orderId = purchase.getOrderId();
                    LogUtil.d("支付校验请求的参数---purchase:" + purchase);
                    GooglePayInfo googlePayInfo = new GooglePayInfo();
                    googlePayInfo.setU8OrderId(u8PackageName);
                    googlePayInfo.setGoogleToken(purchaseToken1);
                    googlePayInfo.setGoogleProductId(productId);
                    googlePayInfo.setGoogleOrderId(orderId);
                    googlePayInfo.setU8AccountId(U8SDK.getInstance().getAccountId());
                    orderValidate(googlePayInfo, purchaseToken, false);

                }
            }
        });

    }

    /**
     * 校验支付是否成功
     *
     * @param googlePayInfo
     * @param isReTry
     */
    public void orderValidate(@NonNull GooglePayInfo googlePayInfo, String purchaseToken, boolean isReTry) {
        // Asks the server to validate one purchase; isReTry marks a retry from checkFailOrder.
        // Success calls onPaySuccess, fills in the purchase token when the server returns none,
        // and on a retry deletes the stored record.
        new OrderQueryRequest(googlePayInfo, isReTry).doPost(new NetworkCallback() {
            @Override
            public void error(String message) {
                LogUtil.d(TAG + "order validate fail, errMsg:" + message);
                paymentFailCallback(getPayErrorInfo("101", message + ":" + isReTry));

                // A first attempt that fails at the network level is stored by token for a retry.
                // A retry that fails the same way keeps its record.
                if (!isReTry) {
                    //保存购买信息
                    saveGPPayInfo(purchaseToken, googlePayInfo);
                }
            }

            @Override
            public void errorApi(int statusCode, String body) {
                LogUtil.d(TAG + "order validate fail, code: " + statusCode + ", errMsg: " + body);
                paymentFailCallback(getPayErrorInfo("101", statusCode + ":" + body + ":" + isReTry));

                // For server errors, only codes 4 and 31019 keep the purchase for retry. A first
                // attempt with either code is stored and a retry with either code stays stored; a
                // retry with any other code is deleted, and a first attempt with another code is
                // never stored.
                if (!isReTry && (statusCode == 4 || statusCode == 31019)) {
                    //保存购买信息
                    saveGPPayInfo(purchaseToken, googlePayInfo);
                } else {
                    if (isReTry && statusCode != 4 && statusCode != 31019) {
                        //移除购买信息
                        removeGPPayInfo(purchaseToken);
                    }
                }
            }

            @Override
            public void successful(String data) {
                LogUtil.d(TAG + "order validate success, order info:" + data);
                U8PayInfo u8PayInfo = new U8PayInfo(data);
                if (TextUtils.isEmpty(u8PayInfo.getTransactionToken())) {
                    u8PayInfo.setTransactionToken(purchaseToken);
                }
                U8SDK.getInstance().onPaySuccess(u8PayInfo);
                if (isReTry) {
                    //移除购买信息
                    removeGPPayInfo(purchaseToken);
                }
                // The "sdk_research_order" event is sent after the success callback has run.
                ssQueryOder(u8PayInfo);
            }
        });
    }

    /**
     * Amount and cash fee are read as hundredths, so 250 is sent as 2.5. currency_type is fixed to
     * "USD".
     */
    private void ssQueryOder(U8PayInfo u8PayInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("prod_id", u8PayInfo.getProductId());
            jsonObject.put("prod_name", u8PayInfo.getBody());
            jsonObject.put("order_id", u8PayInfo.getOrder_id());
            jsonObject.put("transaction_id", u8PayInfo.getTransaction_id());
            jsonObject.put("price", u8PayInfo.getAmount() / 100.0f);
            jsonObject.put("currency_type", "USD");
            jsonObject.put("cash_fee", u8PayInfo.getCashFee() / 100.0f);
            jsonObject.put("cash_currency", u8PayInfo.getCashCurrency());
            U8ThinkingData.getInstance().customEvent("sdk_research_order", jsonObject);
        } catch (Throwable exception) {
            LogUtil.e(TAG + "ssCreateOderReport exception", exception);
        }
    }

    /**
     * Stores the validation data as JSON under the purchase token only when every field is present
     * and the account id is not zero. Incomplete data leaves no record and is therefore never
     * retried.
     */
    private void saveGPPayInfo(String purchaseToken, GooglePayInfo googlePayInfo) {
        if (!TextUtils.isEmpty(purchaseToken)
                && googlePayInfo != null
                && !TextUtils.isEmpty(googlePayInfo.getU8OrderId())
                && !TextUtils.isEmpty(googlePayInfo.getGoogleToken())
                && !TextUtils.isEmpty(googlePayInfo.getGoogleProductId())
                && !TextUtils.isEmpty(googlePayInfo.getGoogleOrderId())
                && googlePayInfo.getU8AccountId() != 0) {
            GPStoreUtils.putString(U8SDK.getInstance().getApplication(), purchaseToken, new Gson().toJson(googlePayInfo));
        }
    }


    /**
     * 移除购买信息
     */
    private void removeGPPayInfo(String purchaseToken) {
        GPStoreUtils.remove(U8SDK.getInstance().getApplication(), purchaseToken);
    }

    /**
     * Retries, with isReTry true, each stored validation that belongs to the logged-in account.
     * Records of other accounts stay stored until their own login, and keys with an empty or
     * unparsable value are deleted.
     */
    public void checkFailOrder() {
        U8UserInfo u8User = U8SDK.getInstance().getU8UserInfo();
        if (u8User == null) {
            LogUtil.d(TAG + "check Fail Order, user info is null");
            return;
        }

        Map<String, ?> data = GPStoreUtils.getAllData(U8SDK.getInstance().getApplication());
        if (data == null) {
            LogUtil.d(TAG + "check Fail Order, data is null");
            return;
        }
        Set<String> keySet = data.keySet();
        for (String key : keySet) {
            String gpPayJson = (String) data.get(key);
            if (TextUtils.isEmpty(gpPayJson)) {
                //清空不合法的数据
                removeGPPayInfo(key);
                continue;
            }

            GooglePayInfo googlePayInfo = new Gson().fromJson(gpPayJson, GooglePayInfo.class);
            if (googlePayInfo == null) {
                //清空不合法的数据
                removeGPPayInfo(key);
                continue;
            }

            if (u8User.getAccountId() == googlePayInfo.getU8AccountId()) {
                LogUtil.d(TAG + "validate pay order: " + key);
                orderValidate(googlePayInfo, key, true);
            }
        }
    }

    /**
     * 检查当前billingClient实例是否准备就绪
     *
     * @return
     */
    public boolean isBillingClientConnection() {
        // Ready means setup has finished, so a client that is still connecting or has disconnected
        // counts as not connected.
        return mBillingClient != null && mBillingClient.isReady();
    }


    /**
     * Ends the connection only when it is ready, and then drops the client, which can't connect
     * again, so that the next init builds a new one.
     */
    public void onDestroy() {
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    //region paymentFail

    private PayError getPayErrorInfo(@NonNull String errCode, String errMsg) {
        return new PayError(errCode, "", errMsg);
    }

    /**
     * Keeps the library's response code as the platform code and prefers the library debug
     * message, falling back to a short label for each code. USER_CANCELED gets a fixed cancel
     * text, and unlisted codes get an empty message.
     */
    private PayError getPayErrorInfo(@NonNull String errCode, @NonNull BillingResult billingResult) {
        String errMsg;
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                errMsg = getPurchasesErrMsg(billingResult.getDebugMessage(), "billing unavailable");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                errMsg = getPurchasesErrMsg(billingResult.getDebugMessage(), "developer error");
                break;
            case BillingClient.BillingResponseCode.ERROR:
                errMsg = getPurchasesErrMsg(billingResult.getDebugMessage(), "ERROR");
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                errMsg = getPurchasesErrMsg(billingResult.getDebugMessage(), "feature not supported");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                errMsg = getPurchasesErrMsg(billingResult.getDebugMessage(), "item already owned");
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                errMsg = getPurchasesErrMsg(billingResult.getDebugMessage(), "item not owned");
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                errMsg = getPurchasesErrMsg(billingResult.getDebugMessage(), "item unavailable");
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                errMsg = getPurchasesErrMsg(billingResult.getDebugMessage(), "service disconnected");
                break;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                errMsg = getPurchasesErrMsg(billingResult.getDebugMessage(), "service timeout");
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                errMsg = getPurchasesErrMsg(billingResult.getDebugMessage(), "service unavailable");
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                errMsg = "取消支付";
                break;
            default:
                errMsg = "";
                break;
        }
        PayError payError = new PayError();
        payError.setErrCode(errCode);
        payError.setPlatformCode(String.valueOf(billingResult.getResponseCode()));
        payError.setErrMsg(errMsg);
        return payError;
    }

    /**
     * An empty debug message with BILLING_UNAVAILABLE, for example, gives "billing unavailable".
     */
    private String getPurchasesErrMsg(String errMsg, String defaultMessage) {
        return TextUtils.isEmpty(errMsg) ? defaultMessage : errMsg;
    }

    /**
     * Platform code "1" is the library's USER_CANCELED value, so a cancelled purchase reaches
     * onPayCancel. Every other error, including one with no platform code, goes to onPayFail.
     */
    public void paymentFailCallback(PayError payError) {
        if (!TextUtils.isEmpty(payError.getPlatformCode())
                && payError.getPlatformCode().equals(String.valueOf(1))) {
            U8SDK.getInstance().onPayCancel();
        } else {
            U8SDK.getInstance().onPayFail(payError);
        }
    }
    //endregion
}

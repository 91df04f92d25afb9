/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api). Billing
 * services are not rebuilt here: the client connects at once (until endConnection closes it for
 * good, as the library's client can't be reused), describes every asked product with a fixed
 * one-time price, and answers every purchase flow unpaid (USER_CANCELED, no purchases).
 * It keeps no purchases: queryPurchasesAsync answers OK with an empty list, and consumeAsync
 * answers OK with the given token. Every answer is posted to the main looper, as the library
 * answers on the main thread.
 *
 * Test seam: the static field playStore decides the answers to launchBillingFlow and
 * queryPurchasesAsync. Its default, PlayStore.UNPAID, gives the unpaid answers above; only test
 * code may put an implementation there that delivers purchases. The params of the latest flow
 * are kept for tests in getLastBillingFlowParams().
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /**
     * Response codes, with the library's values.
     */
    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /**
     * Product types, with the library's values.
     */
    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /**
     * Connection states, with the library's values.
     */
    public interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    /**
     * Decides what the store answers to a purchase flow and to a purchase query. The answer is
     * given to the listener; the client calls these methods on the main looper. Both defaults
     * answer with nothing bought.
     */
    public interface PlayStore {
        /**
         * The unpaid store of this stand-in: it uses both defaults.
         */
        PlayStore UNPAID = new PlayStore() {
        };

        /**
         * Default: the flow ends USER_CANCELED with no purchases (null, as for any non-OK result).
         */
        default void answerBillingFlow(BillingFlowParams params, PurchasesUpdatedListener listener) {
            listener.onPurchasesUpdated(BillingResult.newBuilder()
                    .setResponseCode(BillingResponseCode.USER_CANCELED)
                    .setDebugMessage("stand-in billing: purchase not paid")
                    .build(), null);
        }

        /**
         * Default: OK with an empty list.
         */
        default void answerQueryPurchases(QueryPurchasesParams params, PurchasesResponseListener listener) {
            listener.onQueryPurchasesResponse(ok(), new ArrayList<>());
        }
    }

    /**
     * The store that answers flows and purchase queries. Tests may replace it and should put
     * PlayStore.UNPAID back afterwards.
     */
    public static volatile PlayStore playStore = PlayStore.UNPAID;

    private static volatile BillingFlowParams lastBillingFlowParams;

    /**
     * The params of the latest launchBillingFlow of any client, or null before the first one.
     */
    public static BillingFlowParams getLastBillingFlowParams() {
        return lastBillingFlowParams;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    /**
     * Connects on the main looper and then reports OK, unless endConnection ran in between. A
     * closed client reports DEVELOPER_ERROR and stays closed.
     */
    public void startConnection(BillingClientStateListener listener) {
        if (connectionState == ConnectionState.CLOSED) {
            post(() -> listener.onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(BillingResponseCode.DEVELOPER_ERROR)
                    .setDebugMessage("stand-in billing: this client was closed; build a new one").build()));
            return;
        }
        if (connectionState != ConnectionState.CONNECTED) {
            connectionState = ConnectionState.CONNECTING;
        }
        post(() -> {
            if (connectionState == ConnectionState.CLOSED) {
                return;
            }
            connectionState = ConnectionState.CONNECTED;
            listener.onBillingSetupFinished(ok());
        });
    }

    /**
     * Closes the client without calling onBillingServiceDisconnected, as the library does.
     */
    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    /**
     * Answers OK with one ProductDetails per asked product, in the asked order.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            details.add(ProductDetails.standIn(product.getProductId(), product.getProductType()));
        }
        post(() -> listener.onProductDetailsResponse(ok(), details));
    }

    /**
     * Keeps the params, returns OK, and lets playStore answer the flow on the main looper.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        lastBillingFlowParams = params;
        PlayStore store = playStore;
        post(() -> store.answerBillingFlow(params, purchasesUpdatedListener));
        return ok();
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        PlayStore store = playStore;
        post(() -> store.answerQueryPurchases(params, listener));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        post(() -> listener.onConsumeResponse(ok(), params.getPurchaseToken()));
    }

    private static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).setDebugMessage("").build();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public String toString() {
        return "BillingClient{connectionState=" + connectionState + "}";
    }
}

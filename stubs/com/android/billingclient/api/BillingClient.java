// Stand-in for the store billing library, which no registry here serves. It reaches no store: it
// connects at once, describes each product asked for with placeholder words, and answers unpaid
// (no purchases, no history, and buying fails as unavailable). Only a test's own call to
// recordPurchase adds a purchase, for the application given; consuming it then succeeds.
// Every answer is posted to the main thread, as the store library answers.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final Map<Context, List<PurchaseHistoryRecord>> recorded = new WeakHashMap<>();

    /** Records a purchase of sku at purchaseTime for the app of context; for tests only. */
    public static synchronized void recordPurchase(Context context, String sku, long purchaseTime) {
        List<PurchaseHistoryRecord> list = recorded.get(context.getApplicationContext());
        if (list == null) recorded.put(context.getApplicationContext(), list = new ArrayList<>());
        list.add(new PurchaseHistoryRecord(sku, purchaseTime, "token-" + sku + "-" + purchaseTime));
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds without checks, while the store library refuses to build without a purchases
         * listener or without pending purchases enabled.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private synchronized List<PurchaseHistoryRecord> history() {
        List<PurchaseHistoryRecord> list = recorded.get(context);
        return list == null ? new ArrayList<PurchaseHistoryRecord>() : new ArrayList<>(list);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener l) {
        main.post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<Purchase>()));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) details.add(new SkuDetails(sku, "Licence (stand-in)", "not for sale (stand-in)"));
        main.post(() -> l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener l) {
        final List<PurchaseHistoryRecord> list = history();
        main.post(() -> l.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult unavailable = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
        if (listener != null) main.post(() -> listener.onPurchasesUpdated(unavailable, null));
        return unavailable;
    }

    /**
     * Consuming removes nothing from the recorded history, so the same token consumes again with
     * OK, where the store answers a consumed token as not owned.
     */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (PurchaseHistoryRecord r : history()) {
            if (r.c().equals(params.purchaseToken)) code = BillingResponseCode.OK;
        }
        final BillingResult result = new BillingResult(code);
        main.post(() -> l.onConsumeResponse(result, params.purchaseToken));
    }
}

// Stand-in for the store billing library, which no registry here serves; see BillingClient.
// The stand-in never reports a purchase through the purchases listener, so nothing makes one.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String sku;
    private final long purchaseTime;
    private final String token;

    Purchase(String sku, long purchaseTime, String token) {
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.token = token;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public List<String> getSkus() {
        return Collections.singletonList(sku);
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /** The purchase token. */
    public String c() {
        return token;
    }
}

// Stand-in for the store billing library, which no registry here serves; see BillingClient.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class PurchaseHistoryRecord {
    private final String sku;
    private final long purchaseTime;
    private final String token;

    PurchaseHistoryRecord(String sku, long purchaseTime, String token) {
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.token = token;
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

// Stand-in for the store billing library, which no registry here serves; see BillingClient.
// A purchase reported to the purchases listener; the stand-in reports none, so nothing makes one.
package com.android.billingclient.api;

public class Purchase extends PurchaseHistoryRecord {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    Purchase(String sku, long purchaseTime, String token) {
        super(sku, purchaseTime, token);
    }

    /**
     * Always PURCHASED; the real class can report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }
}

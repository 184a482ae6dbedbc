// Stand-in for the store billing library, which no registry here serves; see BillingClient.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String title;
    private final String price;

    SkuDetails(String sku, String title, String price) {
        this.sku = sku;
        this.title = title;
        this.price = price;
    }

    /** The title. */
    public String a() {
        return title;
    }

    /** The formatted price. */
    public String c() {
        return price;
    }

    /** The product id. */
    public String d() {
        return sku;
    }
}

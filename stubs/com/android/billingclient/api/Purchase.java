/* Stand-in for the billing library's purchase record (see BillingClient). */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String sku;
    private final String skuType;

    /**
     * Built from an SKU and type, unlike the library's, which parses the store's purchase JSON.
     */
    public Purchase(String sku, String skuType) {
        this.sku = sku;
        this.skuType = skuType;
    }

    public String getSku() {
        return sku;
    }

    /** The SKU's type, "subs" or "inapp". */
    public String a() {
        return skuType;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchases;

        PurchasesResult(int responseCode, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        /** The response code. */
        public int a() {
            return responseCode;
        }

        /** The purchases, a list the caller may add to. */
        public List<Purchase> b() {
            return purchases;
        }
    }
}

/* Stand-in for the billing library's purchase-flow parameters (see BillingClient). */
package com.android.billingclient.api;

public class BillingFlowParams {
    /**
     * Stored only; nothing in this stub reads them, so every flow ends alike.
     */
    private String sku;
    private String skuType;

    /** newBuilder */
    public static Builder h() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        /** The SKU to buy. */
        public Builder a(String sku) {
            params.sku = sku;
            return this;
        }

        /** The SKU's type, "subs" or "inapp". */
        public Builder b(String skuType) {
            params.skuType = skuType;
            return this;
        }

        /** build */
        public BillingFlowParams a() {
            return params;
        }
    }
}

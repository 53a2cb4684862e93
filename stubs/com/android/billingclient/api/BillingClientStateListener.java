/* Stand-in for the billing library's connection listener (see BillingClient). */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    /** The service disconnected. */
    void a();

    void onBillingSetupFinished(int responseCode);
}

/*
 * Stand-in for the billing library's client (the app-store billing service can't be had here),
 * written from BillingManager's calls. It connects at once and answers on the main thread: setup 0,
 * subscriptions supported, purchase queries 0 with the purchases this account holds of that type,
 * and every purchase flow ends unpaid (1, the user did not pay) with no purchase. The account holds
 * nothing unless a test's own call adds a purchase with addHeldPurchase.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final List<Purchase> heldPurchases = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the account holds this purchase from now on. */
    public static void addHeldPurchase(Purchase purchase) {
        heldPurchases.add(purchase);
    }

    /** For tests only: the account holds nothing again. */
    public static void clearHeldPurchases() {
        heldPurchases.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Always succeeds, unlike the library, whose connection to the store service can fail or
        // drop.
        mainHandler.post(() -> stateListener.onBillingSetupFinished(0));
    }

    /** isFeatureSupported: every feature, subscriptions among them, is supported. */
    public int a(String feature) {
        return 0;
    }

    /** queryPurchases: the held purchases of the given type. */
    public Purchase.PurchasesResult b(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : heldPurchases) {
            if (purchase.a().equals(skuType)) {
                purchases.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(0, purchases);
    }

    /**
     * Unlike the library, no purchase screen opens and the activity and params are ignored.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        mainHandler.post(() -> listener.onPurchasesUpdated(1, null));
        return 0;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** build */
        public BillingClient a() {
            // Unlike the library's build, a missing listener is not checked here.
            return new BillingClient(listener);
        }
    }
}

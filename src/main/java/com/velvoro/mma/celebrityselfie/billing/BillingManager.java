/*
 * Wraps a BillingClient that has this object as its listener, connects on construction and, once
 * connected, reads in-app purchases and, when supported, subscription purchases into one list that
 * it passes to the BillingCallback. Calls that need a connection go through runWhenSetupFinished.
 * It runs them at once, or starts a new connection and runs them from onBillingSetupFinished when
 * setup reports 0. The shared state is setupFinished, which a setup result of 0 sets and the
 * connection listener's a() callback clears. The client's purchase updates arrive in
 * onPurchasesUpdated, which sends code 0 to listener.onPurchasesUpdated and code 1 to
 * onPurchaseCancelled, and only logs any other code.
 */
package com.velvoro.mma.celebrityselfie.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles many of the details of setting up an In-app Billing client and obtaining purchase information.
 */
public class BillingManager implements PurchasesUpdatedListener {

    public static String TAG = "BillingManager";

    /**
     * True only after a setup result of 0; runWhenSetupFinished reads it to choose between running
     * now and reconnecting.
     */
    private boolean setupFinished;
    /**
     * Stays -1 until the first setup result arrives, then holds the last code from
     * onBillingSetupFinished, successful or not.
     */
    private int lastSetupResultCode = -1;
    private final List<Purchase> purchases = new ArrayList<>();
    private BillingCallback listener;
    private BillingClient billingClient;
    public Activity activity;

    public BillingManager(BillingCallback listener, Activity activity) {
        Log.d(TAG, "Creating Billing client.");
        this.listener = listener;
        this.activity = activity;
        // Registering this object as the listener routes the client's purchase updates into
        // onPurchasesUpdated(int, List).
        billingClient = BillingClient.newBuilder(activity).setListener(this).a();

        Log.d(TAG, "Starting setup.");

        // The first purchase query runs only from this setup's success callback, so a failed setup
        // leaves no query pending.
        startSetup(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Setup successful. Querying inventory.");
                queryPurchases2();
            }
        });
    }

    /**
     * When the result's a() is not 0, the whole result is dropped and the callback is not called.
     * Otherwise b() is forwarded with code 0, so it takes the same path as a successful live
     * update.
     */
    private void onQueryPurchasesResult(Purchase.PurchasesResult purchasesResult) {
        if (billingClient == null || purchasesResult.a() != 0) {
            Log.w(TAG, "Billing client was null or result code (" + purchasesResult.a()
                    + ") was bad - quitting");
            return;
        }

        Log.d(TAG, "Query inventory was successful.");

        // Reset the cached purchases and report the queried list
        purchases.clear();
        onPurchasesUpdated(0, purchasesResult.b());
    }

    /**
     * If the client is not connected, the runnable waits for a fresh connection's success
     * callback; if that setup reports a nonzero code, the runnable never runs.
     */
    private void runWhenSetupFinished(final Runnable runnable) {
        if (!setupFinished) {
            startSetup(runnable);
        } else {
            runnable.run();
        }
    }


    public void queryPurchases2() {
        runWhenSetupFinished(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                Purchase.PurchasesResult purchasesResult = billingClient.b("inapp");
                Log.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time)
                        + "ms");

                // Subscription results are appended to the in-app result's own b() list, so one
                // result carries both. A failed in-app query is still discarded as a whole in
                // onQueryPurchasesResult, subscriptions included.
                if (areSubscriptionsSupported2()) {
                    Purchase.PurchasesResult subscriptionResult
                            = billingClient.b("subs");
                    Log.i(TAG, "Querying purchases and subscriptions elapsed time: "
                            + (System.currentTimeMillis() - time) + "ms");

                    Log.i(TAG, "Querying subscriptions result code: "
                            + subscriptionResult.a()
                            + " res: " + subscriptionResult.b().size());

                    if (subscriptionResult.a() == 0) {
                        purchasesResult.b().addAll(
                                subscriptionResult.b());
                    } else {
                        Log.e(TAG, "Got an error response trying to query subscription purchases");
                    }
                } else if (purchasesResult.a() == 0) {
                    Log.i(TAG, "Skipped subscription purchases query since they are not supported");
                } else {
                    Log.w(TAG, "queryPurchases() got an error response code: " + purchasesResult.a());
                }
                onQueryPurchasesResult(purchasesResult);
            }
        });
    }

    /**
     * For code 0, each purchase's a() is compared with "subs" only to log, and then the whole list
     * goes to the callback, so the list must not be null. Code 1 calls onPurchaseCancelled; any
     * other code is logged and reaches no callback.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == 0) {
            for (Purchase purchase : purchases) {
                if ("subs".equals(purchase.a())) {
                    Log.d(TAG, "Subscription Found");
                } else {
                    Log.d(TAG, "NO Subscription Found");

                }
            }
            listener.onPurchasesUpdated(purchases);
        } else if (responseCode == 1) {
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            listener.onPurchaseCancelled();
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + responseCode);
        }
    }

    /**
     * Start a setup of billing client
     *
     * @param executeOnSuccess Optional runnable to execute on successful setup
     */
    public void startSetup(final Runnable executeOnSuccess) {
        // Each call starts its own connection attempt with a new listener; the a() callback clears
        // setupFinished, so the next deferred call reconnects.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void a() {
                setupFinished = false;
            }

            @Override
            public void onBillingSetupFinished(int responseCode) {
                Log.d(TAG, "Setup finished. Response code: " + responseCode);

                // The runnable runs only on code 0, and it runs before lastSetupResultCode is
                // updated.
                if (responseCode == 0) {
                    setupFinished = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                lastSetupResultCode = responseCode;
            }
        });
    }

    /**
     * Launch the billing flow for a purchase.
     */
    public void initiatePurchaseFlow(final String sku, final String oldSku) {
        // The flow launches only once connected; if setup fails, the purchase request is silently
        // not launched.
        runWhenSetupFinished(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Launching in-app purchase flow. Replace old SKU? ");
                BillingFlowParams flowParams = BillingFlowParams.h()
                        .a(sku)
                        .b(oldSku)
                        .a();
                billingClient.launchBillingFlow(activity, flowParams);
            }
        });
    }

    /**
     * Returns true only when the client's a("subscriptions") gives 0; any other value is logged
     * and counted as unsupported.
     */
    public boolean areSubscriptionsSupported2() {
        int responseCode = billingClient
                .a("subscriptions");
        if (responseCode != 0) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == 0;
    }

}

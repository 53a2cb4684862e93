/*
 * Declares the two notifications a billing client user receives: cancellation and updated
 * purchases.
 */
package com.velvoro.mma.celebrityselfie.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface BillingCallback {
    void onPurchaseCancelled();

    void onPurchasesUpdated(List<Purchase> purchases);
}

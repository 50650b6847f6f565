/*
 * Handles the billing client's connection result. When setup reports response code 0, it builds a
 * query for the single in-app product "plant_diary_premium" and passes it, with a new
 * ProductDetailsListener, to the fragment's premiumHelper. Any other setup code, and a later
 * disconnect, are only logged. In those cases this code never starts the product query, so the
 * premium click handler is never installed from here.
 */
package com.bellevia.taldanix;

import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;
import java.util.List;

public final class BillingSetupListener implements BillingClientStateListener {

    public final SettingsActivity.SettingsFragment fragment;

    public BillingSetupListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Response code 0 is OK
        final boolean canBuyPremium = billingResult.getResponseCode() == 0;
        if (canBuyPremium) {
            Log.d(fragment.tag, "BillingClient is ready.");
            final QueryProductDetailsParams.Product PRODUCT_ID_PREMIUM =
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId("plant_diary_premium")
                    .setProductType("inapp")
                    .build();
            // singletonList gives an immutable list of exactly one product, so the size logged
            // below is always 1.
            final List<QueryProductDetailsParams.Product> PRODUCT_LIST =
                Collections.singletonList(PRODUCT_ID_PREMIUM);
            final QueryProductDetailsParams PRODUCT_LIST_PARAMS =
                QueryProductDetailsParams.newBuilder().setProductList(PRODUCT_LIST).build();

            Log.d(fragment.tag, "productList.size: " + PRODUCT_LIST.size());

            // Query product details; failures reach the listener with an empty list
            fragment.premiumHelper.queryProductDetailsAsync(PRODUCT_LIST_PARAMS,
                    new ProductDetailsListener(this));
        } // if billing ready
    } // onBillingSetupFinished(...)

    @Override
    public void onBillingServiceDisconnected() {
        // Only logs the disconnect; nothing here reconnects or retries the setup.
        Log.d(fragment.tag, "BillingClient failed.");
    } // onBillingServiceDisconnected()
} // class

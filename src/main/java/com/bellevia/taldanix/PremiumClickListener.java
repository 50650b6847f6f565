package com.bellevia.taldanix;

import android.util.Log;

import androidx.preference.Preference;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.Collections;

/**
 * The premium preference's click listener, set by ProductDetailsListener once the product is
 * known. Kind 4, the only kind used, launches the purchase flow for that product; the outcome
 * reaches the billing client's PurchaseUpdateListener.
 */
public final class PremiumClickListener implements Preference.OnPreferenceClickListener {

    public final ProductDetailsListener owner;
    public final int kind;
    public final ProductDetails productDetails;

    public PremiumClickListener(ProductDetailsListener owner, int kind, ProductDetails productDetails) {
        this.owner = owner;
        this.kind = kind;
        this.productDetails = productDetails;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // ProductDetailsListener's own owner holds the settings fragment.
        SettingsActivity.SettingsFragment fragment = owner.owner.fragment;
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()))
                .build();
        // launchBillingFlow must be called on the main thread, and preference clicks arrive there.
        BillingResult result = fragment.premiumHelper.launchBillingFlow(fragment.requireActivity(), flowParams);
        // This code only tells whether the flow started. The purchase result arrives later through
        // PurchaseUpdateListener.
        Log.d(fragment.tag, "launchBillingFlow result: " + result.getResponseCode());
        // true: the click counts as handled, so the preference does nothing more.
        return true;
    }
}

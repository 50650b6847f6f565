/*
 * Takes the result of the product details query. When the response code is 0, it scans the
 * returned list for "plant_diary_premium". If that product has one-time purchase offer details, it
 * installs a PremiumClickListener on the fragment's premium preference, passing itself, 4 and the
 * details. It reaches the fragment through the BillingSetupListener that created it.
 */
package com.bellevia.taldanix;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

public final class ProductDetailsListener implements ProductDetailsResponseListener {

    public final BillingSetupListener owner;

    public ProductDetailsListener(BillingSetupListener owner) {
        this.owner = owner;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult,
                                        List<ProductDetails> productDetailsList) {
        // Logged before any check, whatever the result turns out to be.
        Log.d(owner.fragment.tag, "BillingResult was not null, ProductDetailsList was not null.");
                    // check billingResult
                    // process returned productDetailsList
        Log.d(owner.fragment.tag, "billingResult: " + billingResult.getResponseCode());
        // The list's size is read before the response code is tested, so the list must be non-null
        // even when the query failed.
        Log.d(owner.fragment.tag, "productDetailsList size: " + productDetailsList.size());
        // Response code 0 is OK
        if(billingResult.getResponseCode() == 0) {
            Log.d(owner.fragment.tag, "BillingResponseCode was OK.");
            // If several entries carry the premium id, each replaces the click listener set by the
            // one before, so the last match wins.
            for (ProductDetails productDetails : productDetailsList) {
                Log.d(owner.fragment.tag, "productDetails.getProductId: " + productDetails.getProductId());
                if (productDetails.getProductId().equals("plant_diary_premium")) {
                    Log.d(owner.fragment.tag, "Before setting onClickListener for Premium pref, product: "
                            + "plant_diary_premium.");
                    // Without one-time offer details, this code gives the premium preference no
                    // click listener.
                    if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                        Log.d(owner.fragment.tag, "productDetails.getOneTimePurchaseOfferDetails() was not null");
                        Log.d(owner.fragment.tag, "Before setting onClickListener for Premium pref.");
                        owner.fragment.premiumPreference.setOnPreferenceClickListener(
                            new PremiumClickListener(this, 4, productDetails));
                    } else
                        Log.d(owner.fragment.tag, "productDetails.getOneTimePurchaseOfferDetails() was null");
                } // if
            } // for
        } // if BillingResponseCode.OK
    } // onProductDetailsResponse(...)
} // class

package com.bellevia.taldanix;

import android.util.Log;

import java.util.ArrayList;

import u0.f_2;
import u0.h;

public final class ProductDetailsListener implements u0.i_2 {

    public final BillingSetupListener owner;

    public ProductDetailsListener(BillingSetupListener owner) {
        this.owner = owner;
    }

    @Override
    public void a(f_2 billingResult,
                                        ArrayList productDetailsList) {
        Log.d(owner.fragment.tag, "BillingResult was not null, ProductDetailsList was not null.");
                    // check billingResult
                    // process returned productDetailsList
        Log.d(owner.fragment.tag, "billingResult: " + billingResult.b);
        Log.d(owner.fragment.tag, "productDetailsList size: " + productDetailsList.size());
        // Response code 0 is OK
        if(billingResult.b == 0) {
            Log.d(owner.fragment.tag, "BillingResponseCode was OK.");
            for (h productDetails : (ArrayList<h>) productDetailsList) {
                Log.d(owner.fragment.tag, "productDetails.getProductId: " + productDetails.c);
                if (productDetails.c.equals("plant_diary_premium")) {
                    Log.d(owner.fragment.tag, "Before setting onClickListener for Premium pref, product: "
                            + "plant_diary_premium.");
                    if (productDetails.a() != null) {
                        Log.d(owner.fragment.tag, "productDetails.getOneTimePurchaseOfferDetails() was not null");
                        Log.d(owner.fragment.tag, "Before setting onClickListener for Premium pref.");
                        owner.fragment.premiumPreference.g_2 =
                            new androidx.fragment.app.d(this, 4, productDetails);
                    } else
                        Log.d(owner.fragment.tag, "productDetails.getOneTimePurchaseOfferDetails() was null");
                } // if
            } // for
        } // if BillingResponseCode.OK
    } // a(...)
} // class

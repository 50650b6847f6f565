package com.bellevia.taldanix;

import android.util.Log;

import com.google.android.gms.internal.play_billing.p_2;

import java.util.ArrayList;
import java.util.HashSet;

import k0.k0_2;

import u0.f_2;
import u0.k_2;
import u0.l_2;
import u0.m_2;
import u0.r_2;
import u0.t_2;

public final class BillingSetupListener implements u0.c_2 {

    public final SettingsActivity.SettingsFragment fragment;

    public BillingSetupListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(f_2 billingResult) {
        // Response code 0 is OK
        final boolean canBuyPremium = billingResult.b == 0;
        if (canBuyPremium) {
            Log.d(fragment.tag, "BillingClient is ready.");
            final k0_2 PRODUCT_ID_PREMIUM =
                new k0_2(11, false);
            PRODUCT_ID_PREMIUM.c = "plant_diary_premium";
            PRODUCT_ID_PREMIUM.d_2 = "inapp";
            final j2.e_2 PRODUCT_LIST =
                j2.d.j(new l_2(PRODUCT_ID_PREMIUM));
            final k_2 builder = new k_2();
            if (PRODUCT_LIST.isEmpty()) {
                throw new IllegalArgumentException("Product list cannot be empty.");
            }
            // All products except play_pass_subs must share one product type
            HashSet productTypes = new HashSet<>();
            j2.b_2 productIterator = PRODUCT_LIST.listIterator(0);
            while (productIterator.hasNext()) {
                l_2 product = (l_2) productIterator.next();
                if (!"play_pass_subs".equals(product.b)) {
                    productTypes.add(product.b);
                }
            }
            if (productTypes.size() > 1) {
                throw new IllegalArgumentException("All products should be of the same product type.");
            }
            builder.a = com.google.android.gms.internal.play_billing.e_2.l(PRODUCT_LIST);
            final k_2 PRODUCT_LIST_PARAMS = new k_2();
            PRODUCT_LIST_PARAMS.a = builder.a;

            Log.d(fragment.tag, "productList.size: " + PRODUCT_LIST.e);

            // Query product details, reporting failures to the listener with an empty list
            u0.b_2 billingClient = fragment.premiumHelper;
            ProductDetailsListener productDetailsListener = new ProductDetailsListener(this);
            if (!billingClient.a()) {
                f_2 result = t_2.j;
                billingClient.g(r_2.a(2, 7, result));
                productDetailsListener.a(result, new ArrayList<>());
            } else if (!billingClient.p) {
                p_2.e("BillingClient", "Querying product details is not supported.");
                f_2 result = t_2.o;
                billingClient.g(r_2.a(20, 7, result));
                productDetailsListener.a(result, new ArrayList<>());
            } else if (billingClient.f(new m_2(billingClient, PRODUCT_LIST_PARAMS, productDetailsListener, 0), 30000L,
                    new A1.e_2(billingClient, productDetailsListener, 7, false), billingClient.c()) == null) {
                f_2 result = billingClient.e();
                billingClient.g(r_2.a(25, 7, result));
                productDetailsListener.a(result, new ArrayList<>());
            }
        } // if billing ready
    } // a(...)

    @Override
    public void b() {
        Log.d(fragment.tag, "BillingClient failed.");
    } // b()
} // class

package com.bellevia.taldanix;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.p_2;

import java.util.List;

import org.json.JSONObject;

import u0.f_2;
import u0.j_2;
import u0.m_2;
import u0.r_2;
import u0.t_2;

public final class PurchaseUpdateListener implements j_2 {

    public final SettingsActivity.SettingsFragment settingsFragment;

    public PurchaseUpdateListener(SettingsActivity.SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    // Implement the PurchasesUpdatedListener interface method
    @Override
    public void b(f_2 billingResult, List purchases) {
        // Response code 0 is OK, 1 is user cancelled
        if (billingResult.b == 0 && purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                AcknowledgeListener acknowledgeListener = new AcknowledgeListener(settingsFragment);
                if (purchase.c.optInt("purchaseState", 1) != 4) {
                    // Unlock premium and enable the premium-only preferences
                    settingsFragment.context.getApplicationContext().getSharedPreferences("PREFERENCE", 0).edit()
                            .putBoolean("has_premium", true).apply();
                    settingsFragment.secondPremiumFeaturePreference.A(2131951714);
                    settingsFragment.secondPremiumFeaturePreference.w(true);
                    settingsFragment.thirdPremiumFeaturePreference.A(2131951974);
                    settingsFragment.thirdPremiumFeaturePreference.w(true);
                    settingsFragment.fourthPremiumFeaturePreference.A(2131951754);
                    settingsFragment.fourthPremiumFeaturePreference.w(true);
                    settingsFragment.firstPremiumFeaturePreference.A(2131952040);
                    settingsFragment.firstPremiumFeaturePreference.w(true);
                    settingsFragment.premiumPreference.w(false);
                    JSONObject purchaseJson = purchase.c;
                    if (!purchaseJson.optBoolean("acknowledged", true)) {
                        String purchaseToken = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        M2.b_2 acknowledgeParams = new M2.b_2();
                        acknowledgeParams.g = purchaseToken;
                        u0.b_2 billingClient = settingsFragment.premiumHelper;
                        // Acknowledge the purchase, reporting failures to the listener
                        if (!billingClient.a()) {
                            f_2 result = t_2.j;
                            billingClient.g(r_2.a(2, 3, result));
                            acknowledgeListener.a(result);
                            continue;
                        }
                        if (TextUtils.isEmpty(acknowledgeParams.g)) {
                            p_2.e("BillingClient", "Please provide a valid purchase token.");
                            f_2 result = t_2.g;
                            billingClient.g(r_2.a(26, 3, result));
                            acknowledgeListener.a(result);
                            continue;
                        }
                        if (!billingClient.l) {
                            f_2 result = t_2.b;
                            billingClient.g(r_2.a(27, 3, result));
                            acknowledgeListener.a(result);
                            continue;
                        }
                        if (billingClient.f(new m_2(billingClient, acknowledgeParams, acknowledgeListener, 3), 30000L,
                                new A1.e_2(billingClient, acknowledgeListener, 9, false), billingClient.c()) == null) {
                            f_2 result = billingClient.e();
                            billingClient.g(r_2.a(25, 3, result));
                            acknowledgeListener.a(result);
                        }
                    }
                }
            }
        } else if (billingResult.b == 1) {
            Log.d(settingsFragment.tag, "User cancelled purchase.");
            Log.d(settingsFragment.tag, billingResult.c);
        } else Log.d(settingsFragment.tag, billingResult.c);

    } // b(){}
} // class

/*
 * Receives purchase results from the billing client. For response code 0 with a non-null list,
 * each purchase that is not pending unlocks premium. It stores has_premium as true in the
 * "PREFERENCE" shared preferences and sets the fragment's hasPremium flag. It retitles and enables
 * the CSV, export and theme preferences, and disables the premium preference. It then acknowledges
 * the purchase if it is not yet acknowledged. Code 1 (user cancelled) and every other code are
 * only logged with the debug message.
 */
package com.bellevia.taldanix;

import android.util.Log;

import androidx.preference.PreferenceCategory;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public final class PurchaseUpdateListener implements PurchasesUpdatedListener {

    public final SettingsActivity.SettingsFragment settingsFragment;

    public PurchaseUpdateListener(SettingsActivity.SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    // Implement the PurchasesUpdatedListener interface method
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Response code 0 is OK, 1 is user cancelled
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                AcknowledgeListener acknowledgeListener = new AcknowledgeListener(settingsFragment);
                // Pending purchases are skipped: nothing is unlocked or acknowledged for them in
                // this call.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PENDING) {
                    // Unlock premium and enable the premium-only preferences
                    settingsFragment.activity.getApplicationContext().getSharedPreferences("PREFERENCE", 0).edit()
                            .putBoolean("has_premium", true).apply();
                    // The flag is also set in memory, so the running fragment sees premium without
                    // rereading the stored preference; apply() writes that preference
                    // asynchronously.
                    settingsFragment.hasPremium = true;
                    // The category title changes only when the preference tree contains
                    // "premium_category"; a missing category is skipped rather than dereferenced.
                    PreferenceCategory premiumCategory = settingsFragment.findPreference("premium_category");
                    if (premiumCategory != null) { premiumCategory.setTitle(R.string.thankyou); }
                    settingsFragment.createCsvPreference.setTitle(2131951714);
                    settingsFragment.createCsvPreference.setEnabled(true);
                    settingsFragment.readCsvPreference.setTitle(2131951974);
                    settingsFragment.readCsvPreference.setEnabled(true);
                    settingsFragment.exportPreference.setTitle(2131951754);
                    settingsFragment.exportPreference.setEnabled(true);
                    settingsFragment.themePreference.setTitle(2131952040);
                    settingsFragment.themePreference.setEnabled(true);
                    settingsFragment.premiumPreference.setEnabled(false);
                    // Only unacknowledged purchases are acknowledged, so a purchase reported again
                    // after acknowledgement still unlocks premium but sends no second request.
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        // Acknowledge the purchase; failures reach the listener too
                        settingsFragment.premiumHelper.acknowledgePurchase(acknowledgeParams, acknowledgeListener);
                    }
                }
            }
        } else if (billingResult.getResponseCode() == 1) {
            Log.d(settingsFragment.tag, "User cancelled purchase.");
            Log.d(settingsFragment.tag, billingResult.getDebugMessage());
        } else Log.d(settingsFragment.tag, billingResult.getDebugMessage());

    } // onPurchasesUpdated(){}
} // class

/*
 * Receives the billing library's reply to a purchase acknowledgement and only logs its response
 * code under the settings fragment's log tag, changing no state.
 */
package com.bellevia.taldanix;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public final class AcknowledgeListener implements AcknowledgePurchaseResponseListener {

    /**
     * Held only to read its log tag.
     */
    public final SettingsActivity.SettingsFragment fragment;

    public AcknowledgeListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult ackPurchaseResult) {
        Log.d(fragment.tag, "Acknowledgement result: " + ackPurchaseResult.getResponseCode());
    } // onAcknowledgePurchaseResponse() {}
} // class

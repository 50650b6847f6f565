package com.bellevia.taldanix;

import android.util.Log;

import u0.f_2;

public final class AcknowledgeListener implements u0.a_2 {

    public final SettingsActivity.SettingsFragment fragment;

    public AcknowledgeListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(f_2 ackPurchaseResult) {
        Log.d(fragment.tag, "Acknowledgement result: " + ackPurchaseResult.b);
    } // a() {}
} // class

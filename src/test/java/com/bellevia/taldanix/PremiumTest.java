/*
 * Drives the premium purchase on the settings screen. Each test opens SettingsActivity after the
 * billing client has connected, taps the premium row, then feeds purchases in through
 * BillingClient.deliverPurchase. It then checks the stored has_premium flag, the premium category
 * title, the enabled state of the premium rows and which purchase tokens were acknowledged. The
 * acknowledged-token collection is static, so setUp clears it before every test, and purchase
 * builds Purchase objects from JSON so that state and acknowledgement can be varied per case.
 */
package com.bellevia.taldanix;

import static com.bellevia.taldanix.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.Preference;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Buying premium from the settings screen, through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * Rows that must be disabled until has_premium is true; both the locked check and
     * premiumPreferencesEnabled iterate this array, so a new premium row belongs here.
     */
    private static final String[] PREMIUM_KEYS = {"create_and_save_csv_pref", "read_from_csv_pref", "export_plant_info_pref", "theme_preference"};
    private Context app;
    private SharedPreferences prefs;
    private SettingsActivity.SettingsFragment fragment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        // acknowledgedTokens is static and outlives a single test; without this clear, a token
        // recorded by an earlier test would break the exact-string check in
        // purchaseUnlocksPremiumAndIsAcknowledged.
        BillingClient.acknowledgedTokens.clear();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The billing client connects and finds the product
        ShadowLooper.idleMainLooper();
        fragment = (SettingsActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /**
     * The token is built from the arguments, so purchase(1, false) yields "token-1false", the
     * exact value the acknowledgement check expects, and equal arguments always give equal tokens.
     */
    private static Purchase purchase(int state, boolean acknowledged) throws Exception {
        return new Purchase("{\"productId\":\"plant_diary_premium\",\"purchaseState\":" + state
                + ",\"acknowledged\":" + acknowledged + ",\"purchaseToken\":\"token-" + state + acknowledged + "\"}", "signature");
    }

    /**
     * Returns false at the first disabled row; a key missing from the fragment would throw a
     * NullPointerException here rather than count as disabled.
     */
    private boolean premiumPreferencesEnabled() {
        for (String key : PREMIUM_KEYS) {
            Preference preference = fragment.findPreference(key);
            if (!preference.isEnabled()) {
                return false;
            }
        }
        return true;
    }

    private CharSequence premiumCategoryTitle() {
        return fragment.findPreference("premium_category").getTitle();
    }

    @Test
    public void unpaidFlowLeavesPremiumLocked() {
        assertEquals(app.getString(R.string.premium_pref_title), fragment.findPreference("premium_pref").getTitle());
        tap(fragment, "premium_pref");
        // With no purchase delivered the tap ends in the cancel branch, which is visible only
        // through this log line under the SettingsFragment tag.
        assertTrue(ShadowLog.getLogsForTag("SettingsFragment").stream().anyMatch(log -> log.msg.equals("User cancelled purchase.")));
        assertFalse(prefs.getBoolean("has_premium", false));
        assertEquals(app.getString(R.string.premium_category_title), premiumCategoryTitle());
        for (String key : PREMIUM_KEYS) {
            assertFalse(key, fragment.findPreference(key).isEnabled());
        }
    }

    @Test
    public void purchaseUnlocksPremiumAndIsAcknowledged() throws Exception {
        tap(fragment, "premium_pref");
        BillingClient.deliverPurchase(purchase(1, false));
        // Runs whatever the purchase handling posted to the main thread before the title, the rows
        // and the token collection are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("has_premium", false));
        assertEquals(app.getString(R.string.thankyou), premiumCategoryTitle());
        assertTrue(premiumPreferencesEnabled());
        assertEquals(app.getString(R.string.exportCreateCSV), fragment.findPreference("create_and_save_csv_pref").getTitle());
        assertFalse(fragment.findPreference("premium_pref").isEnabled());
        // Exactly one acknowledgement, for the unacknowledged purchase: the collection's toString
        // gives "[token-1false]".
        assertEquals("[token-1false]", BillingClient.acknowledgedTokens.toString());
    }

    @Test
    public void pendingPurchaseUnlocksNothingAndAnAcknowledgedOneIsNotAcknowledgedAgain() throws Exception {
        tap(fragment, "premium_pref");
        // A stored state of 4 is a pending purchase
        BillingClient.deliverPurchase(purchase(4, false));
        assertFalse(prefs.getBoolean("has_premium", false));
        assertFalse(fragment.findPreference("theme_preference").isEnabled());

        // A purchase already marked acknowledged unlocks premium the same way, but no token is
        // recorded for it, which the empty-collection check below confirms.
        BillingClient.deliverPurchase(purchase(1, true));
        assertTrue(prefs.getBoolean("has_premium", false));
        assertTrue(premiumPreferencesEnabled());
        assertTrue(BillingClient.acknowledgedTokens.isEmpty());
    }
}

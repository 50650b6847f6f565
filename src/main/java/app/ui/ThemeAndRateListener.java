/*
 * Serves two settings entries, theme choice and rating the app. onPreferenceChange only acts when
 * the fragment reports premium. It then stores the chosen theme, applies its style and summary,
 * records theme_changed and recreates the activity. onPreferenceClick opens the app's store page,
 * falls back to a web address if no store app responds, and then records has_reviewed.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.bellevia.taldanix.R;
import com.bellevia.taldanix.SettingsActivity;

public final class ThemeAndRateListener
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    public final SettingsActivity.SettingsFragment settingsFragment;
    public final SharedPreferences preferences;

    public ThemeAndRateListener(
            SettingsActivity.SettingsFragment fragment,
            SharedPreferences preferences
    ) {
        settingsFragment = fragment;
        this.preferences = preferences;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Stays false without premium; a false return tells the preference framework not to save
        // newValue, so the old theme stays selected.
        boolean returnCode = false;

        if (settingsFragment.hasPremium) {
            // The cast requires the preference to supply string values.
            String theme = (String) newValue;

            SharedPreferences.Editor prefsEditor = preferences.edit();
            prefsEditor.putString("theme_setting", theme);
            prefsEditor.apply();

            // Worked example: "green" applies Theme_TaldaNix_Green with the green summary, while
            // any value other than pink, blue or green falls through to the purple default.
            if (theme.equals("pink")) {
                settingsFragment.getContext().setTheme(R.style.Theme_TaldaNix_Pink);
               settingsFragment. themePreference.setSummary(R.string.theme_pink_summary_label);
            } else if (theme.equals("blue")) {
                settingsFragment.getContext().setTheme(R.style.Theme_TaldaNix_Blue);
               settingsFragment. themePreference.setSummary(R.string.theme_blue_summary_label);
            } else if (theme.equals("green")) {
                settingsFragment.getContext().setTheme(R.style.Theme_TaldaNix_Green);
               settingsFragment. themePreference.setSummary(R.string.theme_green_summary_label);
            } else {
                settingsFragment.getContext().setTheme(R.style.Theme_TaldaNix);
                settingsFragment.themePreference.setSummary(R.string.theme_purple_summary_label);
            }
            // The activity is recreated so the new theme is applied to views that were already
            // inflated with the old one.
            settingsFragment.activity.recreate();
            returnCode = true;

            // The same editor is reused, and this second apply commits theme_changed.
            prefsEditor.putBoolean("theme_changed", true);
            prefsEditor.apply();
        }
        return returnCode;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // requireActivity() is expected to return the hosting activity. The store app is tried first.
        FragmentActivity activity = settingsFragment.requireActivity();
        // The package name makes the store link point at this app.
        String package_name = activity.getPackageName();

        try {
            activity.startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + package_name))
            );
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            // No store app installed: open the store page in the browser instead
            activity.startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + package_name))
            );
        }

        // Set as soon as a store intent has been started, whether or not the user actually rates;
        // if the browser fallback also throws, this line is not reached.
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putBoolean("has_reviewed", true);
        prefsEditor.apply();
        return true;
    }

}

/*
 * Handles a change to a settings switch by reversing its stored state, chosen by the kind fixed at
 * construction. The old state is taken from switchView.isChecked(), not from newValue. Each branch
 * writes the opposite boolean to its key, and kind 0 also switches the app-wide night mode. The
 * reminder kinds start a SettingsTaskRunnable on a new thread, using an even code when the switch
 * turns off and the next odd code when it turns on. The switch is then set to its new state and
 * true is returned.
 */
package app.ui;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.bellevia.taldanix.SettingsActivity;

public final class SettingsSwitchListener implements Preference.OnPreferenceChangeListener {

    /**
     * 0 is dark mode; 1 clean leaves, 2 prune, 3 water, 4 fertilize, 5 mist, 6 rotate, and any
     * other value repot.
     */
    public final int kind;

    public final SettingsActivity.SettingsFragment settingsFragment;

    /**
     * Its checked state decides which way the change goes, and the branch then sets it to the new
     * state.
     */
    public final SwitchPreferenceCompat switchView;

    /**
     * The switch booleans are written here with apply(), which saves them in the background.
     */
    public final SharedPreferences preferences;

    /**
     * Constructor
     *
     * @param settingsFragment {@link SettingsActivity.SettingsFragment}
     * @param switchView       {@link SwitchPreferenceCompat}
     * @param preferences      {@link SharedPreferences}
     * @param kind             {@code int}
     */
    public SettingsSwitchListener(
            SettingsActivity.SettingsFragment settingsFragment,
            SwitchPreferenceCompat switchView,
            SharedPreferences preferences,
            int kind
    ) {
        this.kind = kind;
        this.settingsFragment = settingsFragment;
        this.switchView = switchView;
        this.preferences = preferences;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Worked example: kind 2 with the switch checked stores reminder_switch_prune = false,
        // starts runnable code 2 (cancel) and unchecks the switch; unchecked, it stores true and
        // starts code 3 (schedule).
        switch (kind) {
            case 0: {
                // While this listener runs, isChecked() still holds the state before the change,
                // so checked here means the switch is being turned off.
                if (switchView.isChecked()) {
                    SharedPreferences.Editor darkModePrefsEditor = preferences.edit();
                    darkModePrefsEditor.putBoolean("dark_mode_switch", false);
                    darkModePrefsEditor.apply();
                    Log.v(settingsFragment.tag, "darkModeSwitch.isChecked is true");

                    // Applies light mode to the whole app, not only to this screen.
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    switchView.setChecked(false);
                } else {
                    SharedPreferences.Editor darkModePrefsEditor = preferences.edit();
                    darkModePrefsEditor.putBoolean("dark_mode_switch", true);
                    darkModePrefsEditor.apply();
                    Log.v(settingsFragment.tag, "darkModeSwitch.isChecked is false");

                    // Applies dark mode to the whole app.
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    switchView.setChecked(true);
                }
                return true;
            }
            case 1: {
                if (switchView.isChecked()) {
                    SharedPreferences.Editor prefsEditor = preferences.edit();
                    prefsEditor.putBoolean("reminder_switch_clean_leaves", false);
                    prefsEditor.apply();

                    // Even codes make SettingsTaskRunnable cancel reminders; the work runs off the
                    // main thread.
                    new Thread(new SettingsTaskRunnable(settingsFragment, 4)).start();

                    switchView.setChecked(false);
                } else {
                    SharedPreferences.Editor prefsEditor = preferences.edit();
                    prefsEditor.putBoolean("reminder_switch_clean_leaves", true);
                    prefsEditor.apply();

                    // Odd codes make SettingsTaskRunnable read the plant and history lists and
                    // schedule reminders again.
                    new Thread(new SettingsTaskRunnable(settingsFragment, 5)).start();

                    switchView.setChecked(true);
                }
                return true;
            }
            case 2: {
                if (switchView.isChecked()) {
                    SharedPreferences.Editor prefsEditor = preferences.edit();
                    prefsEditor.putBoolean("reminder_switch_prune", false);
                    prefsEditor.apply();

                    new Thread(new SettingsTaskRunnable(settingsFragment, 2)).start();

                    switchView.setChecked(false);
                } else {
                    SharedPreferences.Editor prefsEditor = preferences.edit();
                    prefsEditor.putBoolean("reminder_switch_prune", true);
                    prefsEditor.apply();

                    new Thread(new SettingsTaskRunnable(settingsFragment, 3)).start();

                    switchView.setChecked(true);
                }
                return true;
            }
            case 3: {
                if (switchView.isChecked()) {
                    SharedPreferences.Editor prefsEditor = preferences.edit();
                    prefsEditor.putBoolean("reminder_switch_water", false);
                    prefsEditor.apply();

                    // The water pair uses codes 0 and 1, so codes are not in kind order.
                    new Thread(new SettingsTaskRunnable(settingsFragment, 0)).start();

                    switchView.setChecked(false);
                } else {
                    SharedPreferences.Editor prefsEditor = preferences.edit();
                    prefsEditor.putBoolean("reminder_switch_water", true);
                    prefsEditor.apply();

                    new Thread(new SettingsTaskRunnable(settingsFragment, 1)).start();

                    switchView.setChecked(true);
                }
                return true;
            }
            case 4: {
                if (switchView.isChecked()) {
                    SharedPreferences.Editor prefsEditor = preferences.edit();
                    prefsEditor.putBoolean("reminder_switch_fertilize", false);
                    prefsEditor.apply();

                    new Thread(new SettingsTaskRunnable(settingsFragment, 6)).start();

                    switchView.setChecked(false);
                } else {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("reminder_switch_fertilize", true);
                    editor.apply();

                    new Thread(new SettingsTaskRunnable(settingsFragment, 7)).start();

                    switchView.setChecked(true);
                }
                return true;
            }
            case 5: {
                if (switchView.isChecked()) {
                    SharedPreferences.Editor prefsEditor = preferences.edit();
                    prefsEditor.putBoolean("reminder_switch_mist", false);
                    prefsEditor.apply();

                    // The mist pair uses codes 12 and 13; in SettingsTaskRunnable, 13 is handled
                    // by its default branch.
                    new Thread(new SettingsTaskRunnable(settingsFragment, 12)).start();

                    switchView.setChecked(false);
                } else {
                    SharedPreferences.Editor prefsEditor = preferences.edit();
                    prefsEditor.putBoolean("reminder_switch_mist", true);
                    prefsEditor.apply();

                    new Thread(new SettingsTaskRunnable(settingsFragment, 13)).start();

                    switchView.setChecked(true);
                }
                return true;
            }
            case 6: {
                if (switchView.isChecked()) {
                    SharedPreferences.Editor prefsEditor = preferences.edit();
                    prefsEditor.putBoolean("reminder_switch_rotate", false);
                    prefsEditor.apply();

                    new Thread(new SettingsTaskRunnable(settingsFragment, 8)).start();

                    switchView.setChecked(false);
                } else {
                    SharedPreferences.Editor prefsEditor = preferences.edit();
                    prefsEditor.putBoolean("reminder_switch_rotate", true);
                    prefsEditor.apply();

                    new Thread(new SettingsTaskRunnable(settingsFragment, 9)).start();

                    switchView.setChecked(true);
                }
                return true;
            }
            // Any kind other than 0–6 lands here, so an unknown kind toggles the repot reminder.
            default: {
                if (switchView.isChecked()) {
                    SharedPreferences.Editor prefsEditor = preferences.edit();
                    prefsEditor.putBoolean("reminder_switch_repot", false);
                    prefsEditor.apply();

                    new Thread(new SettingsTaskRunnable(settingsFragment, 10)).start();

                    switchView.setChecked(false);
                } else {
                    SharedPreferences.Editor prefsEditor = preferences.edit();
                    prefsEditor.putBoolean("reminder_switch_repot", true);
                    prefsEditor.apply();

                    // Code 11 is the last odd case that SettingsTaskRunnable names before its
                    // default.
                    new Thread(new SettingsTaskRunnable(settingsFragment, 11)).start();

                    switchView.setChecked(true);
                }
                return true;
            }
        }
    }

}

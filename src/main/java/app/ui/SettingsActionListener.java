/*
 * Carries out the action of a settings entry when it is clicked, chosen by the kind fixed at
 * construction. Kind 0 builds a bug-report email that includes device details and opens it through
 * a chooser. Kind 2 asks the system to open a text document with request code 1. Kind 1 and every
 * other kind ask for a new CSV document, with request codes 3 and 4 and different file names. Each
 * branch returns true, so the click always counts as handled.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.Preference;

import com.bellevia.taldanix.R;
import com.bellevia.taldanix.SettingsActivity;

public final class SettingsActionListener implements Preference.OnPreferenceClickListener {

    /**
     * Any value other than 0, 1 or 2 takes the default export branch.
     */
    public final int kind;

    public final SettingsActivity.SettingsFragment settingsFragment;

    /**
     * Constructor
     *
     * @param settingsFragment {@link SettingsActivity.SettingsFragment}
     * @param kind             {@code int}
     */
    public SettingsActionListener(
            SettingsActivity.SettingsFragment settingsFragment,
            int kind
    ) {
        this.kind = kind;
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(
            Preference preference
    ) {
        switch (kind) {
            case 0: {
                try {
                    // Build values are collected once and formatted into the same body string
                    // twice, once for the debug log and once for the mail.
                    String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
                    String device = Build.DEVICE;
                    String model = Build.MODEL;
                    String product = Build.PRODUCT;
                    String brand = Build.BRAND;

                    Log.d(settingsFragment.tag, settingsFragment.getString(R.string.bug_alpha_mail_body,
                            settingsFragment.appVersion, sdkVersion, device, model, product, brand));

                    Intent Email = new Intent(Intent.ACTION_SENDTO);

                    // Each part is passed through Uri.encode, so spaces, ampersands and line
                    // breaks in the subject or body cannot break up the mailto query.
                    Email.setData(Uri.parse("mailto:" + Uri.encode("support@mail.example") + "?subject="
                            + Uri.encode(settingsFragment.getString(R.string.bug_mail_subject)) + "&body="
                            + Uri.encode(settingsFragment.getString(R.string.bug_alpha_mail_body,
                            settingsFragment.appVersion, sdkVersion, device, model, product, brand))));

                    settingsFragment.startActivity(Intent.createChooser(Email,
                            settingsFragment.getString(R.string.send_mail_label)));
                } catch (ActivityNotFoundException ex) {
                    // Shown when no activity can handle the chooser intent, so the click reports
                    // the problem instead of throwing.
                    Toast.makeText(settingsFragment.getActivity(), R.string.no_mail_client,
                            Toast.LENGTH_LONG).show();
                }
                return true;
            }
            case 1: {
                Intent grantFileAccess = new Intent(Intent.ACTION_CREATE_DOCUMENT);

                // CATEGORY_OPENABLE limits the picker to documents that can be opened as streams.
                grantFileAccess.addCategory(Intent.CATEGORY_OPENABLE);
                grantFileAccess.setType("text/csv");
                grantFileAccess.putExtra(Intent.EXTRA_TITLE, "TaldaNixExport.csv");

                // Request code 3 separates this result from the import (1) and the other export
                // (4) when the result comes back to the fragment.
                settingsFragment.startActivityForResult(grantFileAccess, 3);
                return true;
            }
            case 2: {
                Intent grantFileAccess = new Intent(Intent.ACTION_OPEN_DOCUMENT);

                grantFileAccess.addCategory(Intent.CATEGORY_OPENABLE);
                // Accepts any text MIME type, which is broader than the text/csv the export
                // branches create.
                grantFileAccess.setType("text/*");

                settingsFragment.startActivityForResult(grantFileAccess, 1);
                return true;
            }
            default: {
                Intent grantFileAccess = new Intent(Intent.ACTION_CREATE_DOCUMENT);

                grantFileAccess.addCategory(Intent.CATEGORY_OPENABLE);
                grantFileAccess.setType("text/csv");
                grantFileAccess.putExtra(Intent.EXTRA_TITLE, "PlantInfoExport.csv");

                settingsFragment.startActivityForResult(grantFileAccess, 4);
                return true;
            }
        }
    }

}

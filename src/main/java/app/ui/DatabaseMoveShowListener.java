package app.ui;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bellevia.taldanix.MainActivity;

/**
 * Show listener of MainActivity's database-move dialog. Its buttons were added with null
 * listeners, so the move is wired here once the buttons exist; abort keeps the default close.
 */
public final class DatabaseMoveShowListener implements DialogInterface.OnShowListener {

    public final MainActivity context;
    public final AlertDialog dialog;
    public final ProgressBar progressView;
    public final TextView messageView;
    public final AlertDialog.Builder builder;

    public DatabaseMoveShowListener(MainActivity activity, AlertDialog dialog, ProgressBar progressBar, TextView textView, AlertDialog.Builder builder) {
        this.context = activity;
        this.dialog = dialog;
        this.progressView = progressBar;
        this.messageView = textView;
        this.builder = builder;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // getButton gives null until the dialog is shown, so the buttons are wired here.
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // Replacing the button's own click listener stops the positive button from closing the
        // dialog; only abort still closes it. negative is passed so the toggle can work both
        // buttons.
        positive.setOnClickListener(new MultiToggleClickListener(this, positive, negative));
    }
}

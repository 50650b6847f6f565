/*
 * One click listener serves three jobs, chosen by mode. Modes 0 and the default flip a one-element
 * boolean toggle held by a fragment and swap the button's start icon between the normal and
 * inverted plant icon. Mode 1 starts the database copy from a DatabaseMoveShowListener dialog.
 * target and state are plain Objects that are cast per mode, so each mode depends on the
 * constructor that filled them.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellevia.taldanix.PlantListFragment;
import com.bellevia.taldanix.R;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import app.support.MaintenanceTask;

public final class MultiToggleClickListener implements View.OnClickListener {

    public final int mode;

    /**
     * In the toggle modes this is the owning fragment; in mode 1 it is the
     * DatabaseMoveShowListener.
     */
    public final Object target;

    /**
     * In the toggle modes this is a boolean[] whose element 0 holds the toggle; in mode 1 it is
     * the abort button.
     */
    public final Object state;

    /**
     * The toggle button whose icon is swapped, or in mode 1 the action button that is blanked and
     * passed to the copy task.
     */
    public final Button button;
    // Toggle constructor: mode 0 serves HistoryFragment2, other modes PlantListFragment
    public MultiToggleClickListener(Fragment fragment, boolean[] toggle, Button button, int i) {
        this.mode = i;
        this.target = fragment;
        this.state = toggle;
        this.button = button;
    }

    // Database-move dialog constructor (mode 1)
    public MultiToggleClickListener(DatabaseMoveShowListener dialogState, Button actionButton, Button abortButton) {
        this.mode = 1;
        this.target = dialogState;
        this.button = actionButton;
        this.state = abortButton;
    }

    @Override
    public final void onClick(View v) {
        TextView button = this.button;
        Object state = this.state;
        Object target = this.target;

        switch (mode) {
            case 0:
                HistoryFragment2 fragment = (HistoryFragment2) target;
                Resources resources = fragment.context.getResources();
                boolean[] toggle = (boolean[]) state;
                // The array is shared with the caller, so a true value becomes false with the
                // normal icon, a false value becomes true with the inverted icon, and the caller
                // sees the new value.
                if (toggle[0]) {
                    toggle[0] = false;
                    Drawable magicWand = ResourcesCompat.getDrawable(resources, R.drawable.ic_menu_plants, fragment.activity.getTheme());
                    button.setCompoundDrawablesWithIntrinsicBounds(magicWand, null, null, null);
                } else {
                    toggle[0] = true;
                    Drawable invertedWand = ResourcesCompat.getDrawable(resources, R.drawable.inverted_ic_menu_plants, fragment.activity.getTheme());
                    button.setCompoundDrawablesWithIntrinsicBounds(invertedWand, null, null, null);
                }
                break;
            case 1:
                DatabaseMoveShowListener dialogState = (DatabaseMoveShowListener) target;
                Context context = dialogState.context;
                // Shows the progress view and the waiting message before the copy starts.
                CharSequence startMsg = context.getText(R.string.hang);
                dialogState.progressView.setVisibility(View.VISIBLE);
                TextView msgView = dialogState.messageView;
                msgView.setText(startMsg);
                // Both builder buttons are reset with empty labels and DialogCancelListener(1),
                // and both visible buttons lose their text before the copy thread starts.
                dialogState.builder.setNegativeButton("", new DialogCancelListener(1));
                button.setText("");
                ((Button) state).setText("");
                dialogState.builder.setPositiveButton("", new DialogCancelListener(1));
                // The database copy (MaintenanceTask kind 1) runs off the UI thread. It gets the
                // progress view, message view and button to update them while it runs.
                Thread thread4 = new Thread(new MaintenanceTask(context, dialogState.progressView, msgView, button, 1));
                thread4.start();
                break;
            default:
                // Same flip as mode 0, using the PlantListFragment's context and theme.
                PlantListFragment fragment2 = (PlantListFragment) target;

                boolean[] toggle2 = (boolean[]) state;
                Resources resources2 = fragment2.context.getResources();
                if (toggle2[0]) {
                    toggle2[0] = false;
                    Drawable wand = ResourcesCompat.getDrawable(resources2, R.drawable.ic_menu_plants, fragment2.activity.getTheme());
                    button.setCompoundDrawablesWithIntrinsicBounds(wand, null, null, null);
                } else {
                    toggle2[0] = true;
                    Drawable wandInverted = ResourcesCompat.getDrawable(resources2, R.drawable.inverted_ic_menu_plants, fragment2.activity.getTheme());
                    button.setCompoundDrawablesWithIntrinsicBounds(wandInverted, null, null, null);
                }
                break;
        }
    }
}

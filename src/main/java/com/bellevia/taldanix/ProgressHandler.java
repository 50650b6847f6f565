package com.bellevia.taldanix;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

/**
 * Runs on the given looper. A message with what == 1 must set the max before progress messages
 * arrive, or completion is judged against the bar's earlier max.
 */
public final class ProgressHandler extends Handler {

    public final ProgressBar progressBar;
    public final SettingsActivity.SettingsFragment fragment;

    public ProgressHandler(SettingsActivity.SettingsFragment fragment, Looper looper, ProgressBar progressBar) {
        super(looper);
        this.fragment = fragment;
        this.progressBar = progressBar;
    } // Constructor()

    @Override
    public void handleMessage(Message inputMessage) {
        super.handleMessage(inputMessage);
        // If what is 1, the message holds the max in arg1
        // Otherwise it holds the progress made in arg2
        if (inputMessage.what == 1)
            progressBar.setMax(inputMessage.arg1);
        else {
            progressBar.incrementProgressBy(inputMessage.arg2);
            // Uses >= so an increment that overshoots the max still hides the bar and restores
            // touch.
            if (progressBar.getProgress() >= progressBar.getMax()) {
                progressBar.setVisibility(View.INVISIBLE);
                // Make the window touchable again once progress is complete
                fragment.requireActivity().getWindow().clearFlags(WindowManager
                        .LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    } // handleMessage()
} // class

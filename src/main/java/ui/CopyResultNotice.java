package ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellevia.taldanix.R;

import app.support.MaintenanceTask;

/**
 * Reports a failed database copy in the migration dialog: 0 the integrity check failed, 1 the
 * lengths differ, 2 a file is missing, 3 an exception. The bar is hidden and the update button,
 * blanked when the copy started, gets its label back so the copy can be tried again.
 */
public final class CopyResultNotice implements Runnable {
    public final MaintenanceTask task;
    public final int code;

    public CopyResultNotice(MaintenanceTask task, int code) {
        this.task = task;
        this.code = code;
    }

    @Override
    public final void run() {
        // Indexed by code, in the order listed in the class comment. A code outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException before the bar or texts change.
        int[] messages = {R.string.db_copy_check_failed, R.string.db_copy_size_differs,
                R.string.db_copy_file_missing, R.string.db_copy_error};
        ((ProgressBar) task.first).setVisibility(View.GONE);
        ((TextView) task.second).setText(messages[code]);
        ((TextView) task.prefs).setText(R.string.updatedb);
    }
}

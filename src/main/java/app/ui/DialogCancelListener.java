/*
 * Dialog button handler whose mode picks the action: modes 0, 2, 3 and any other value call
 * cancel() on the dialog, while mode 1 makes no call at all.
 */
package app.ui;

import android.content.DialogInterface;

// Used by HistoryFragment2's filter dialog.
public final class DialogCancelListener implements DialogInterface.OnClickListener {

    /**
     * Fixed at construction; HistoryClickListener passes 0 for the filter dialog's cancel button.
     */
    public final int mode;

    public DialogCancelListener(int mode) { this.mode = mode; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode)
        {
            case 0:
                dialog.cancel();
                break;
            case 1:
                break;
            case 2:
                dialog.cancel();
                break;
            case 3:
                dialog.cancel();
                break;

            default:
                dialog.cancel();
        }

    }

    }

/*
 * Turns a click into a call to PlantDetailFragment.showEditDialog, choosing the dialog number from
 * the kind fixed at construction. Kinds 0–7 map to dialogs 1–8 and kinds 8–14 map to dialogs 1–7.
 * Every other kind maps to dialog 8. The detail fragment gives its edit views kinds 0–7 and its
 * display views kinds 8–15, so both views at the same position open the same dialog.
 */
package app.ui;

import android.view.View;

public final class EditFieldClickListener implements View.OnClickListener {

    /**
     * Selects the dialog: kind k opens dialog k+1 for 0–7 and k-7 for 8–14.
     */
    public final int kind;
    public final PlantDetailFragment detailFragment;

    public EditFieldClickListener(
            PlantDetailFragment detailFragment,
            int kind
    ) {
        this.kind = kind;
        this.detailFragment = detailFragment;
    }

    @Override
    public final void onClick(View view) {
        // Worked example: waterView is given kind 12, so 12 - 8 + 1 = 5 and dialog 5 opens;
        // waterEdit, kind 4, gets 4 + 1 = 5 as well.
        switch (kind) {
            case 0: {
                detailFragment.showEditDialog(1);
                break;
            }
            case 1: {
                detailFragment.showEditDialog(2);
                break;
            }
            case 2: {
                detailFragment.showEditDialog(3);
                break;
            }
            case 3: {
                detailFragment.showEditDialog(4);
                break;
            }
            case 4: {
                detailFragment.showEditDialog(5);
                break;
            }
            case 5: {
                detailFragment.showEditDialog(6);
                break;
            }
            case 6: {
                detailFragment.showEditDialog(7);
                break;
            }
            case 7: {
                detailFragment.showEditDialog(8);
                break;
            }
            case 8: {
                detailFragment.showEditDialog(1);
                break;
            }
            case 9: {
                detailFragment.showEditDialog(2);
                break;
            }
            case 10: {
                detailFragment.showEditDialog(3);
                break;
            }
            case 11: {
                detailFragment.showEditDialog(4);
                break;
            }
            case 12: {
                detailFragment.showEditDialog(5);
                break;
            }
            case 13: {
                detailFragment.showEditDialog(6);
                break;
            }
            case 14: {
                detailFragment.showEditDialog(7);
                break;
            }
            // Reached by kind 15, the note display view, and also by any value outside 0–14,
            // negatives included, so a wrong kind still opens dialog 8 rather than nothing.
            default: {
                detailFragment.showEditDialog(8);
                break;
            }
        }
    }

}

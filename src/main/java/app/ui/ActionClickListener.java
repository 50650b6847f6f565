/*
 * Handles taps on the history screen's controls and picks its behaviour from the action code fixed
 * at construction. Every branch works directly on fields of the HistoryFragment it holds. Codes 0
 * and 1 switch the list between a two-column and a one-column grid, and viewMode records which one
 * is showing. Code 2 opens the entry dialog, 3 launches an image picker, 4 clears the chosen image
 * and any other code rotates it. Code 4 and the rotate branch set imageChanged, which
 * SaveEntryListener reads when choosing which image bytes to store.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bellevia.taldanix.R;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final HistoryFragment fragment;

    public ActionClickListener(HistoryFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // Acts only from the one-column mode, so repeated taps do not rebuild the layout;
                // the tapped button gets the theme's primary colour and the other gets the light
                // text colour.
                if (fragment.viewMode == 1) {
                    fragment.prevButton.setColorFilter(AppUtils.resolveThemeColor(fragment.requireContext(), R.attr.colorPrimary));
                    fragment.nextButton.setColorFilter(fragment.getResources().getColor(R.color.colorTextLight, fragment.activity.getTheme()));
                    GridLayoutManager glm = new GridLayoutManager(fragment.getActivity(), 2);
                    fragment.historyList.setLayoutManager(glm);
                    fragment.historyList.setAdapter(fragment.historyAdapter);
                    fragment.viewMode = 2;
                }
                break;
            }
            case 1: {
                // Mirror of case 0: acts only from the two-column mode and returns to a single
                // column.
                if (fragment.viewMode == 2) {
                    fragment.prevButton.setColorFilter(fragment.getResources().getColor(R.color.colorTextLight, fragment.activity.getTheme()));
                    fragment.nextButton.setColorFilter(AppUtils.resolveThemeColor(fragment.requireContext(), R.attr.colorPrimary));
                    GridLayoutManager glm = new GridLayoutManager(fragment.getActivity(), 1);
                    fragment.historyList.setLayoutManager(glm);
                    fragment.historyList.setAdapter(fragment.historyAdapter);
                    fragment.viewMode = 1;
                }
                break;
            }
            case 2: {
                // Opens the dialog with -1 and false; SaveEntryListener inserts a new record
                // whenever its entry index is below 0 or its existing-entry flag is false.
                fragment.showEntryDialog(-1, false);
                break;
            }
            case 3: {
                // The picked image is delivered to the fragment's activity-result callback under
                // request code 100.
                fragment.startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
                break;
            }
            case 4: {
                fragment.previewImage.setImageBitmap(null);
                fragment.clearImageButton.setVisibility(View.INVISIBLE);
                fragment.rotateImageButton.setVisibility(View.INVISIBLE);
                fragment.addPhotoButton.setText(2131951649);
                // With the clear button hidden and imageChanged set, SaveEntryListener stores no
                // image for the entry.
                fragment.imageChanged = true;
                break;
            }
            default: {
                if (fragment.selectedBitmap.getByteCount() > 10) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    // Rotating by 90 degrees swaps the sides, so a 400x300 bitmap becomes 300x400;
                    // the copy replaces selectedBitmap, so each tap turns it a further 90 degrees.
                    Bitmap preview = Bitmap.createBitmap(fragment.selectedBitmap, 0, 0, fragment.selectedBitmap.getWidth(), fragment.selectedBitmap.getHeight(), matrix, true);
                    fragment.previewImage.setImageBitmap(preview);
                    fragment.selectedBitmap = preview;
                    fragment.imageChanged = true;
                }
            }
        }
    }
}

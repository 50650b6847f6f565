/*
 * Click handler shared by several buttons of HistoryFragment2, with the mode given at construction
 * choosing the action: 0 opens the new-entry dialog, 1 builds and shows the tag filter dialog, 2
 * starts the gallery picker, 3 clears the pending image and any other value rotates it by 90
 * degrees. The filter dialog wires up its own listeners, which share the tagToggleStates list, the
 * tagSets array and the saveAsDefault flag, so chip changes, the default reset and the final OK
 * all work on the same state.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.bellevia.taldanix.R;
import com.bellevia.taldanix.TagOps;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import taldanix.list.TagRecord;

public final class HistoryClickListener implements View.OnClickListener {

    public final HistoryFragment2 fragment;

    public final int mode;

    public HistoryClickListener(HistoryFragment2 fragment, int mode) {

        this.mode = mode;

        this.fragment = fragment;

    }

    @Override
    public final void onClick(View v) {

        switch (mode) {

            case 0:
                // Position -1 with editing false asks for an empty dialog for a new entry rather
                // than an existing record.
                fragment.showEntryDialog(-1, false);
                break;

            case 1:

                // Builds the tag filter dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);

                LayoutInflater inflater = fragment.getLayoutInflater();

                final View filterView = inflater.inflate(R.layout.entries_list_filter, null);

                builder.setView(filterView);

                boolean isPremiumUser =
                        fragment.requireContext().getApplicationContext().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("has_premium", false);

                // Same "PREFERENCE" file as above, opened with mode 0, which is MODE_PRIVATE; the
                // saved default filter is read from it here and written back to it on OK.
                SharedPreferences defPrefs =
                        fragment.context.getSharedPreferences("PREFERENCE", 0);

                final ChipGroup chipGroup =
                        filterView.findViewById(R.id.tagChipGroup);

                final Button multiSwitchButton =
                        filterView.findViewById(R.id.multiSwitchButton);

                final Button editTagsButton =
                        filterView.findViewById(R.id.editTagsButton);

                // Premium users get the intro texts hidden, and only for them are the toggle and
                // edit-tags buttons given listeners below.
                if (isPremiumUser) {
                    TextView useAddon = filterView.findViewById(R.id.textAddIntro);
                    useAddon.setVisibility(View.INVISIBLE);
                    TextView tapEdit = filterView.findViewById(R.id.tapEditTxt);
                    tapEdit.setVisibility(View.INVISIBLE);
                }

                ArrayList<Boolean> tagToggleStates = new ArrayList<>();

                ArrayList<TagRecord> tagList = new TagOps(fragment).getTagList();
                // One slot more than the tags, for the no-tag chip added last; e.g. 4 tags give 5
                // names and 5 chips, matching the extra final check state
                // CareLogFilterClickListener reads.
                String[] tagNames = new String[tagList.size() + 1];

                for (int i = 0; i < tagList.size(); i++) {
                    tagNames[i] = tagList.get(i).tagName;

                }

                Log.v(fragment.logTag, "allTags array size: " + (tagList.size() + 1));

                tagNames[tagList.size()] = fragment.getText(R.string.tagNoneId).toString();

                // Copied into a new HashSet because the set getStringSet returns must not be
                // modified, and CareLogFilterClickListener clears and refills this one; the
                // one-element array lets all dialog listeners share it.
                final Set[] tagSets = {new HashSet<String>(defPrefs.getStringSet("history_list_filter_tags", new HashSet<String>()))};

                Log.d(fragment.logTag, "defTags set String: " + tagSets[0].toString());

                Chip chip;

                for (int i = 0; i < tagNames.length; i++) {

                    Log.v(fragment.logTag, "Adding chip id: " + i + ", name: " + tagNames[i]);
                    chip = new Chip(filterView.getContext(), null);
                    // Id and view tag are both the index i: TagChipCheckListener reads the tag to
                    // index tagToggleStates, and TagEditClickListener expects chip i to be child i
                    // of the group.
                    chip.setId(i);
                    chip.setTag(i);
                    chip.setCheckedIconVisible(true);
                    chip.setText(tagNames[i]);
                    chip.setCheckable(true);

                    // The listener is attached before setChecked, so the check below fires it;
                    // the matching state is added just before that, so its set() finds the index.
                    chip.setOnCheckedChangeListener(new TagChipCheckListener(fragment, chip,
                            tagToggleStates, 0));

                    // With no saved default every chip starts checked; otherwise only chips whose
                    // names are in the saved set. E.g. a saved set {"Water"} with tags Water and
                    // Feed gives states true, false, false, the last being the no-tag chip.
                    if (!(tagSets[0] == null) && tagSets[0].size() > 0) {
                        if (tagSets[0].contains(tagNames[i])) {
                            tagToggleStates.add(true);
                            chip.setChecked(true);
                        } else {
                            tagToggleStates.add(false);
                            chip.setChecked(false);
                        }
                    } else {
                        tagToggleStates.add(true);
                        chip.setChecked(true);
                    }

                    Log.v(fragment.logTag, "Just before addChip.");

                    chipGroup.addView(chip);
                }

                Log.v(fragment.logTag, "Before invalidate");
                chipGroup.invalidate();

                Log.v(fragment.logTag, "Before setOnCheckedListener");
                chipGroup.setOnCheckedChangeListener(new TagGroupCheckListener(fragment));

                Log.v(fragment.logTag, "Before OnCheckedListener");

                // One-element array so MultiToggleClickListener can change it and
                // CareLogFilterClickListener reads the value at OK time.
                final boolean[] saveAsDefault =
                        new boolean[1];

                saveAsDefault[0] = false;

                if (isPremiumUser) {

                    multiSwitchButton.setOnClickListener(new MultiToggleClickListener(fragment, saveAsDefault, multiSwitchButton, 0));

                    editTagsButton.setOnClickListener(new TagEditClickListener(
                                    fragment, tagToggleStates, tagNames, chipGroup, tagSets,0));

                }


                builder.setTitle(R.string.tagSelectTitle);

                // OK gets the tag records without the no-tag entry while the state list has it,
                // which is why that listener reads the no-tag chip from the last state.
                builder.setPositiveButton(
                        R.string.tagSelectOkButton,
                        new CareLogFilterClickListener(fragment, tagSets, tagList, tagToggleStates,
                                saveAsDefault, defPrefs));

                // Cancel button
                builder.setNeutralButton(
                        R.string.tagCancelButton, new DialogCancelListener(0));

                builder.create().show();

                break;

            // The result arrives in the fragment's onActivityResult under request code 100.
            case 2:
                // Pick an image from the gallery.
                fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
            break;

            case 3:
                // clear image button
                fragment.imgView.setImageBitmap(null);
                // After the image view is emptied the add buttons are hidden and imgChk is set, as
                // the rotate branch also does after rotating.
                fragment.btnAddImg.setVisibility(View.INVISIBLE);
                fragment.btnAddPic.setVisibility(View.INVISIBLE);
                fragment.btnClearImg.setText(R.string.clearButton);
                fragment.imgChk = true;

            break;

            // Rotates only a pendingImage of more than 10 bytes, replacing both the shown bitmap
            // and pendingImage so another click turns it a further 90 degrees.
            default:
                // rotate image button

                if (fragment.pendingImage.getByteCount() > 10) {
            
                    Matrix matrix90 = new Matrix();
                    matrix90.postRotate(90);

                    Bitmap sourceBitmap = fragment.pendingImage;
                    // With filtering on and the full source rectangle, the result has width and
                    // height swapped, e.g. 400 x 300 becomes 300 x 400.
                    Bitmap rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                            fragment.pendingImage.getHeight(), matrix90, true);

                    fragment.imgView.setImageBitmap(rotatedBitmap);
                    fragment.pendingImage = rotatedBitmap;
                    fragment.imgChk = true;
                }
        }
    }
}

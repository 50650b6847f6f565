/*
 * Handles two unrelated buttons, chosen by mode, with every field typed Object and cast to what
 * that mode expects. Mode 0 serves the filter dialog: it resets the chips and their state list to
 * the saved default tag set. Any other mode serves a row of the tag list: it toggles the row
 * between showing and editing a tag name and, when leaving edit mode with a non-blank name no
 * other tag uses, writes the new name through the content resolver and updates the row and its
 * TagRecord.
 */
package app.ui;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;
import com.bellevia.taldanix.R;
import com.bellevia.taldanix.TagOps;
import com.bellevia.taldanix.TagsActivity;

import java.util.ArrayList;
import java.util.Set;

import taldanix.list.TagRecord;
import taldanix.list.TagsAdapter;
import taldanix.list.TagViewHolder;
import taldanix.list.TagsContract;

public final class TagEditClickListener implements View.OnClickListener {

    /**
     * In mode 0 these are the fragment, the ArrayList of chip states, the String[] of chip names,
     * the ChipGroup and the Set[] of saved names; otherwise the TagsAdapter, a boolean[] edit
     * flag, the TagViewHolder, the Resources and the row's TagRecord.
     */
    public final Object context;
    public final Object items;
    public final Object names;
    public final Object container;
    public final Object setHolder;
    public final int mode;

    public TagEditClickListener(Object frag, Object checkedList, Object tagNames, Object chipGroup,
                         Object tagSets, int start) {
        mode = start;
        context = frag;
        items = checkedList;
        names = tagNames;
        container = chipGroup;
        setHolder = tagSets;
    }

    @Override
    public final void onClick(View v) {

        switch (mode) {

            case 0:

                Log.d(((HistoryFragment2)context).logTag,
                        "ButtonUseDefault clicked.");

                ((ArrayList)items).clear();

                // The state list is emptied and refilled in chip order, each state added before
                // setChecked so the chip's check listener finds its index. Chip i is taken as
                // child i of the group.
                for (int i = 0; i < ((String[]) names).length; i++) {
                    Chip chipChecked = (Chip) ((ChipGroup) container).getChildAt(i);

                    // Same rule as when the dialog was built: an empty set checks every chip,
                    // otherwise only chips whose names it holds.
                    if (!(((Set[])(setHolder))[0] == null) &&
                            ((Set[])(setHolder))[0].size() > 0)
                        if (((Set[])(setHolder))[0].contains(((String[]) names)[i])) {
                            ((ArrayList)items).add(true);
                            chipChecked.setChecked(true);
                        }
                        else {
                            ((ArrayList)items).add(false);
                            chipChecked.setChecked(false);
                        }
                        else {
                        ((ArrayList)items).add(true);
                        chipChecked.setChecked(true);
                    }
                }
                break;

            default:

                // The flag is true while the row is in edit mode; when false the row is switched
                // into edit mode with the field prefilled with the current name.
                if (((boolean[]) (items))[0]) {

                    // A blank name does nothing, and the row stays in edit mode.
                    if (!AppUtils.isBlank(((TagViewHolder) names).tagEditText.getText().toString())) {

                        TagsActivity activity = ((TagsAdapter) context).activity;
                        int position = ((TagViewHolder) names).getBindingAdapterPosition();
                        String newName = ((TagViewHolder) names).tagEditText.getText().toString();
                        long tagId = ((TagRecord) activity.tagRecords.get(position)).id;

                        boolean updateOK = true;
                        int i = 0;
                        // Scans every other record; the first with the same name shows a snackbar
                        // and ends with updateOK false, and if none matches the update runs and
                        // updateOK stays true. E.g. with records Water, Feed, Repot, renaming Feed
                        // to Water stops at index 0, while renaming Feed to Feed skips its own
                        // position and updates.
                        while (true) {
                            if (i < activity.tagRecords.size()) {
                                if (i == position
                                        || !((TagRecord) activity.tagRecords.get(i)).tagName.equals(newName)) {
                                    i++;
                                    continue;
                                }
                                // Another tag already uses this name.
                                Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.list_root_tags), R.string.tag_name_taken, Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            } else {
                                try {
                                    if (false) {
                                        throw (RemoteException) null;
                                    }
                                    TagOps tagOps = activity.tagHelper;
                                    Uri uri = ContentUris.withAppendedId(TagsContract.CONTENT_URI, tagId);
                                    long type = ((TagRecord) activity.tagRecords.get(position)).type;
                                    int def = ((TagRecord) activity.tagRecords.get(position)).def;
                                    ContentValues values = new ContentValues();
                                    // Type and def are written back unchanged from the record;
                                    // only tagName takes the new value.
                                    values.put("type", Long.valueOf(type));
                                    values.put("tagName", newName);
                                    values.put("def", Integer.valueOf(def));
                                    tagOps.resolver.update(uri, values, null, null);
                                    break;
                                } catch (RemoteException e) {
                                    Log.d(activity.tag, "exception " + e);
                                }
                            }
                            updateOK = false;
                            break;
                        }

                        Log.d(((TagsAdapter) context).TAG, "editTagName: " +
                                ((TagViewHolder) names).tagEditText.getText().toString() +
                                ", editTag giving updateOK: " + updateOK);

                        // On success the row's icon returns to delete, the shown name and the
                        // in-memory TagRecord take the new name, and the edit flag is flipped
                        // back.
                        if (updateOK) {
                            ((TagViewHolder) names).deleteButton.setImageDrawable(
                                    ResourcesCompat.getDrawable((Resources) container, R.drawable.ic_delete_black_24dp,
                                            ((TagsAdapter) context).context.getTheme()));

                            ((TagViewHolder) names).tagName.setText(
                                    ((TagViewHolder) names).tagEditText.getText().toString());

                            ((TagRecord) (setHolder)).tagName =
                                    ((TagViewHolder) names).tagEditText.getText().toString();

                            ((boolean[]) (items))[0] = !((boolean[]) (items))[0];

                            // Hide keyboard
                            InputMethodManager imm =
                                    (InputMethodManager) ((TagsAdapter) context).context
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Hides the keyboard from the edit field before switching the row back
                            // to its display view.
                            imm.hideSoftInputFromWindow(((TagViewHolder) names).tagEditText.getWindowToken(), 0);
                            ((TagViewHolder) names).viewSwitcher.showNext();
                        }
                    }
                }
                else {
                    ((TagViewHolder) names).deleteButton.setImageDrawable(
                            ResourcesCompat.getDrawable((Resources) container, R.drawable.ic_mode_edit_black_24dp,
                                    ((TagsAdapter) context).context.getTheme()));

                    // Edit tag
                    ((TagViewHolder) names).tagEditText.setText(
                            ((TagRecord) (setHolder)).tagName);
                    ((TagViewHolder) names).tagEditText.
                            setImeOptions(EditorInfo.IME_ACTION_DONE);

                    ((boolean[]) (items))[0] = !((boolean[]) (items))[0];

                    ((TagViewHolder) names).viewSwitcher.showNext();
                }
        }
        }
    }

/*
 * When the tag filter dialog's OK button is pressed, turns the checked chips into a selection
 * string for the history query, reloads the fragment's entries with it and hands them to the
 * adapter. The checked list runs parallel to tags with one extra last entry for the no-tag chip,
 * and tagSets[0] is refilled with the names of the chosen tags along the way. If the shared
 * save-default flag is set, the tag part of the selection and the name set are stored in shared
 * preferences.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.bellevia.taldanix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import taldanix.list.TagRecord;

// In HistoryFragment2, applies the chosen filter tags when OK is clicked.
public final class CareLogFilterClickListener implements DialogInterface.OnClickListener {

    public final HistoryFragment2 filterFragment;
    public final Set[] tagSets;
    public final List tags;
    /**
     * One Boolean per tag in the same order, plus a final one for the no-tag chip, so its size is
     * tags.size() + 1.
     */
    public final ArrayList checked;
    /**
     * Single-element array shared with the dialog's toggle button listener, so a change made while
     * the dialog is open is seen here.
     */
    public final boolean[] saveDefault;
    public final SharedPreferences prefs;

    public CareLogFilterClickListener(HistoryFragment2 fragment, Set[] filterTags, ArrayList<TagRecord> allTags,
                               ArrayList<Boolean> chipStates, boolean[] saveDef, SharedPreferences sp) {

        filterFragment = fragment;
        tagSets = filterTags;
        tags = allTags;
        checked = chipStates;
        saveDefault = saveDef;
        prefs = sp;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        StringBuilder tag = new StringBuilder();

        // E.g. entryId 7 with tags 3 and 5 checked builds "plantid = 7 AND (tag = 3 OR tag = 5 OR
        // ", and cutting the trailing four characters " OR " then yields "plantid = 7 AND (tag = 3
        // OR tag = 5)".
        tag.append("plantid = " + filterFragment.entryId + " AND (");
        // Cleared first so tags unchecked since the last OK drop out of the set.
        tagSets[0].clear();

        for (int i = 0; i < tags.size(); i++) {
            if ((boolean)checked.get(i)) {
                tag.append("tag = ");
                tag.append(((TagRecord) tags.get(i)).id).append(" OR ");
                tagSets[0].add(((TagRecord) tags.get(i)).tagName);
            }
        }

        // The last chip stands for entries without a tag.
        if ((boolean)checked.get(checked.size()-1)) {
            tag.append("tag = -1 OR ");
            tagSets[0].add(filterFragment.getString(R.string.tagNoneId));
        }

        // With no chip checked there is no term to cut; as with the plant list's location chips,
        // the always-true "(1)" then filters on no tag.
        String toQuery = tag.toString().endsWith("(") ?
                tag + "1)" :
                tag.substring(0, tag.length() - 4) + ")";

        Log.v(filterFragment.logTag, "The chosen tag ids as the String that " +
                "will be part of the query: " + toQuery);

        filterFragment.entries = filterFragment.historyStore.
                getFilteredHistoryOfPlant(toQuery);

        // Everything after the first "AND ", e.g. "(tag = 3 OR tag = 5)", so the stored default
        // leaves out the plant clause.
        String filterSelection = toQuery.substring(toQuery.indexOf("AND ") + 4);
        Log.d(filterFragment.logTag, "filterString: " + filterSelection);
        Log.d(filterFragment.logTag, "SaveAsDefaultClicked = " + saveDefault[0]);
        if (saveDefault[0]) {

            Log.d(filterFragment.logTag, "Saving tags to shared prefs as default.");

            SharedPreferences.Editor editor = prefs.edit();

            editor.putString("history_list_def_filter", filterSelection);
            editor.putStringSet("history_list_filter_tags", tagSets[0]);
            editor.apply();
        }
        filterFragment.adapter.records = filterFragment.entries;
        filterFragment.adapter.notifyDataSetChanged();
        dialog.cancel();
    }
}

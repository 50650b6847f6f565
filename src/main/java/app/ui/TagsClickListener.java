/*
 * Handles two TagsActivity buttons. Kind 0 closes the activity. Any other kind inserts a new tag,
 * unless a tag with the new_tag_name string already exists, in which case it scrolls to that tag
 * and shows a short toast.
 */
package app.ui;

import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bellevia.taldanix.R;
import com.bellevia.taldanix.TagsActivity;

import java.util.ArrayList;

import taldanix.list.TagRecord;

public final class TagsClickListener implements View.OnClickListener {
    public final int kind;
    public final TagsActivity activity;

    public TagsClickListener(TagsActivity tagsActivity, int i) {
        this.kind = i;
        this.activity = tagsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TagsActivity tagsActivity;
        Uri uri;
        int i = this.kind;
        TagsActivity tagsActivity2 = this.activity;
        switch (i) {
            case 0:
                tagsActivity2.finish();
                return;
            default:
                // A linear scan by name, where the first match ends the click, so no tag is
                // inserted when a name matches.
                int index = 0;
                while (true) {
                    ArrayList arrayList = tagsActivity2.tagRecords;
                    if (index >= arrayList.size()) {
                        // No tag with the default name yet: insert one and show it.
                        try {
                            // The arguments 0 and 1L are passed as given; if the insert fails, uri
                            // stays null and the click does nothing further.
                            Uri insertTag = tagsActivity2.tagHelper.insertTag(0, 1L, tagsActivity2.getString(2131951924));
                            tagsActivity = tagsActivity2;
                            uri = insertTag;
                        } catch (Exception e) {
                            String str = tagsActivity2.tag;
                            String str2 = "exception " + e;
                            Log.d(str, str2);
                            tagsActivity = tagsActivity2;
                            uri = null;
                        }
                        if (uri != null) {
                            // Reads the inserted row back through historyHelper's resolver and
                            // builds a TagRecord from its stored values.
                            Cursor query = tagsActivity.historyHelper.resolver.query(uri, null, null, null, null);
                            // A null cursor or an empty result adds nothing to the list; the
                            // cursor is closed whenever there is one.
                            if (query == null || !query.moveToFirst()) {
                                if (query != null) {
                                    query.close();
                                    return;
                                }
                                return;
                            }
                            TagRecord tagRecord = new TagRecord(query);
                            query.close();
                            tagsActivity.tagRecords.add(tagRecord);
                            // The record is appended at the end, so its position is size - 1, e.g.
                            // 3 after adding a fourth tag to three.
                            tagsActivity.adapter.notifyItemInserted(tagsActivity.tagRecords.size() - 1);
                            tagsActivity.tagsRecyclerView.scrollToPosition(tagsActivity.tagRecords.size() - 1);
                            return;
                        }
                        return;
                    }
                    if (((TagRecord) arrayList.get(index)).tagName.equals(tagsActivity2.getString(R.string.new_tag_name))) {
                        tagsActivity2.tagsRecyclerView.scrollToPosition(index);
                        // Duration 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(tagsActivity2, 2131951984, 0).show();
                        return;
                    }
                    index++;
                }
        }
    }
}

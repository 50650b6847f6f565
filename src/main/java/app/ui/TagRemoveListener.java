/*
 * Confirms removing a tag. It hands the entry to a WorkerTask with code 4 on a new thread, and at
 * once removes the entry from the TagsActivity list and adapter.
 */
package app.ui;

import android.content.DialogInterface;

import com.bellevia.taldanix.TagsActivity;

import taldanix.list.TagRecord;

import theme.WorkerTask;

public final class TagRemoveListener implements DialogInterface.OnClickListener {
    public final TagsActivity activity;
    public final TagRecord entry;
    public final int position;

    public TagRemoveListener(TagsActivity tagsActivity, TagRecord tagRecord, int i) {
        this.activity = tagsActivity;
        this.entry = tagRecord;
        this.position = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        new Thread(new WorkerTask(this, 4, this.entry)).start();
        TagsActivity tagsActivity = this.activity;
        // The list changes without waiting for the background thread, so the row disappears
        // whether or not that work succeeds.
        tagsActivity.tagRecords.remove(this.position);
        tagsActivity.adapter.notifyItemRemoved(this.position);
    }
}

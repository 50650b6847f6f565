package theme;

import android.content.ContentUris;

import app.ui.TagRemoveListener;

import taldanix.list.TagRecord;
import taldanix.list.TagsContract;

/**
 * Background part of a confirmed tag delete (kind 4, the only one built): removes the tag row.
 * TagRemoveListener takes the row out of the list itself.
 */
public final class WorkerTask implements Runnable {
    public final TagRemoveListener listener;
    public final int kind;
    public final TagRecord tag;

    public WorkerTask(TagRemoveListener listener, int kind, TagRecord tag) {
        this.listener = listener;
        this.kind = kind;
        this.tag = tag;
    }

    @Override
    public final void run() {
        // Deletes only the row whose id is tag.id. run() ignores kind, so any kind deletes the
        // tag.
        listener.activity.tagHelper.resolver.delete(ContentUris.withAppendedId(TagsContract.CONTENT_URI, tag.id), null, null);
    }
}

/*
 * Turns a click on a history entry's image into an ImageActivity start, passing the entry's id,
 * its formatted date and its note as extras.
 */
package common;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppUtils;
import app.ui.HistoryAdapter;

import com.bellevia.taldanix.ImageActivity;

import taldanix.list.HistoryRecord;
import taldanix.list.RecordAdapter;

/**
 * Opens a history entry's image full screen; kind 1 is built by HistoryAdapter, any other kind by
 * RecordAdapter. ImageActivity loads the image itself by historyId.
 */
public final class ImageClickListener implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final HistoryRecord record;
    public final AppUtils formatter;

    public ImageClickListener(RecyclerView.Adapter adapter, byte[] image, HistoryRecord record, AppUtils formatter, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.record = record;
        this.formatter = formatter;
    }

    @Override
    public final void onClick(View v) {
        // kind must match the adapter's real class, since it decides which cast supplies the
        // context; a mismatch throws ClassCastException at click time.
        Context context = kind == 1 ? ((HistoryAdapter) adapter).context : ((RecordAdapter) adapter).context;
        Intent i = new Intent(context, ImageActivity.class);
        // Both kinds send the same source value, RecordAdapter clicks included.
        i.putExtra("from", "HistoryAdapter");
        i.putExtra("historyId", record.recordId);
        // formatDate turns an unset date of 0 or -1 into an empty text, so such an entry arrives
        // with "".
        i.putExtra("entryDate", formatter.formatDate(record.date));
        i.putExtra("entryText", record.note);
        context.startActivity(i);
    }
}

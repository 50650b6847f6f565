/*
 * Shows HistoryRecord entries as rows held in PlantItemHolder. Each row shows the formatted date
 * and, when present, the stored image bytes loaded through Glide with a centre crop. Clicks on a
 * row go to a ClickHandler bound to that holder. Clicks on an image go to an ImageClickListener
 * given the bytes and the record. getItemViewType returns the position, so every position has its
 * own view type and RecyclerView never reuses a holder for a different position.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bellevia.taldanix.R;

import callbacks.ListItemCallback;
import common.ImageClickListener;
import taldanix.list.HistoryRecord;

import java.util.List;

public final class HistoryAdapter extends RecyclerView.Adapter {
    public final String tag = HistoryAdapter.class.getSimpleName();

    public final Context context;
    /**
     * Raw list; every element is cast to HistoryRecord during binding.
     */
    public final List entries;
    public final ListItemCallback itemListener;

    public HistoryAdapter(Context context, List entries, ListItemCallback itemListener) {
        this.context = context;
        this.entries = entries;
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View.OnClickListener imageClicker;
        final PlantItemHolder vh = (PlantItemHolder) holder;
        final HistoryRecord entry = (HistoryRecord) entries.get(position);
        // A new formatter is made for every bind and also handed to the image click listener.
        final AppUtils formatter = new AppUtils(0);

        vh.nameView.setText(formatter.formatDate(entry.date));

        // When image is null, the photo view and its click listener keep whatever they already
        // held.
        if (entry.image != null) {
            ImageView preview = vh.photoView;
            // Cleared first so a previous drawable is not shown while Glide loads the bytes.
            preview.setImageDrawable(null);
            byte[] bytes = entry.image;
            RequestBuilder<Drawable> options = Glide.with(preview.getContext()).load(bytes);
            options.transform(new CenterCrop()).into(preview);
            imageClicker = new ImageClickListener(this, bytes, entry, formatter, 1);
            preview.setOnClickListener(imageClicker);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View.OnClickListener clickHandler;
        View itemView = LayoutInflater.from(context).inflate(2131492929, parent, false);
        final PlantItemHolder vh = new PlantItemHolder(itemView);
        vh.nameView = itemView.findViewById(2131297000);
        vh.photoView = itemView.findViewById(R.id.first_element);
        // Row clicks are wired once, when the holder is created, not on each bind.
        clickHandler = new ClickHandler(this, vh, 0);
        itemView.setOnClickListener(clickHandler);
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Unique type per position; for example, positions 0 and 1 never share a holder.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an inserted row at 0 shifts the ids of every later row.
        return (long) position;
    }
}

/*
 * Binds TagRecord items to entry_item rows in a RecyclerView. Each bind counts how many
 * HistoryRecords in tagCounts carry the tag's id, shows that count and stores it on the tag. It
 * then attaches fresh listeners to the row's two buttons, carrying the tag, the position and the
 * count.
 */
package taldanix.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellevia.taldanix.R;
import com.bellevia.taldanix.TagsActivity;

import java.util.ArrayList;
import java.util.List;

import app.ui.ClickHandler;
import app.ui.TagEditClickListener;

public final class TagsAdapter extends RecyclerView.Adapter {
    public final String TAG = TagsAdapter.class.getSimpleName();
    public final Context context;
    public final TagsActivity activity;
    /**
     * Must hold TagRecord items, and tagCounts must hold HistoryRecord items, as onBindViewHolder
     * casts each element.
     */
    public final List tags;
    public final List tagCounts;

    public TagsAdapter(Context context, TagsActivity activity,
                       ArrayList tags, ArrayList tagCounts) {
        this.context = context;
        this.activity = activity;
        this.tags = tags;
        this.tagCounts = tagCounts;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View tagItem = inflater.inflate(R.layout.entry_item, parent, false);
        TagViewHolder holder = new TagViewHolder(tagItem);

        holder.tagName = tagItem.findViewById(R.id.tag_name);
        holder.tagEditText = tagItem.findViewById(R.id.tag_edit);
        holder.countText = tagItem.findViewById(R.id.tag_count);
        holder.viewSwitcher = tagItem.findViewById(R.id.switcher);
        holder.editButton = tagItem.findViewById(R.id.tag_modify);
        holder.deleteButton = tagItem.findViewById(R.id.tag_delete);
        tagItem.setOnClickListener(new ClickHandler(this, holder, 4));

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final TagRecord tag			= (TagRecord) tags.get(position);
        final TagViewHolder h		= (TagViewHolder) holder;
        h.tagName.setText(tag.tagName);
        // A linear scan on every bind: tagCounts holding tag ids 2, 2 and 5 gives a count of 2 for
        // the tag with id 2, and 0 for an id that appears nowhere.
        int count = 0;
        for (int j = 0; j < tagCounts.size(); j++) {
            if (((HistoryRecord) tagCounts.get(j)).tagId == tag.id) count++;
        }
        // DeleteClickListener refuses to delete a tag whose historyCount is above 0.
        tag.historyCount = count;
        final Resources res = context.getResources();
        String countText = res.getString(R.string.count, count);
        h.countText.setText(countText);
        // A one-element array made new on each bind, so the flag starts false. The listener
        // receives it by reference and can change the value.
        final boolean[] rewrite = {false};
        h.deleteButton.setOnClickListener(new TagEditClickListener(this, rewrite, h,
                res, tag, 1));
        // The position and count are fixed at bind time, so this listener keeps them until the row
        // is bound again.
        h.editButton.setOnClickListener(new DeleteClickListener(this, position, count, 1));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public long getItemId(int p) {
        return p;
    }

    /**
     * As in PlantAdapter, each position is its own view type, so a holder is reused only for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}

/*
 * Binds PlantRecord items to grid_item cards in a RecyclerView. Each bind resets the card, loads
 * the photo bytes with Glide and hides the four care buttons. It then starts a ReminderCheckTask
 * thread, which shows the buttons that are due based on the shared reminders list of
 * HistoryRecords. Each button gets an ActionClickListener that logs the action and appends to that
 * same list, so the adapter's public fields are the state these helper classes share.
 */
package taldanix.list;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.List;

import app.ui.ClickHandler;
import com.bellevia.taldanix.HistoryOps;
import com.bellevia.taldanix.R;
import com.bumptech.glide.Glide;

public final class PlantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be an Activity, since ReminderCheckTask casts it to post view changes to the UI thread.
     */
    public final Context context;
    public final Activity activity;

    /**
     * Must hold PlantRecord items, as onBindViewHolder casts each one. It is not final, so it can
     * be swapped, and getItemCount reads whichever list is current.
     */
    public List plants;
    /**
     * Holds HistoryRecord items. ReminderCheckTask reads it on its own thread, and
     * ActionClickListener appends to it after each action.
     */
    public final List reminders;
    public final PlantClickTarget pagerAdapter;
    public final HistoryOps callbacks;

    public PlantAdapter(Context context, List plants, List reminders, PlantClickTarget pagerAdapter,
                        Activity activity, HistoryOps callbacks) {
        this.context = context;
        this.plants = plants;
        this.pagerAdapter = pagerAdapter;
        this.reminders = reminders;
        DateFormat.getDateInstance(DateFormat.SHORT);
        this.activity	= activity;
        this.callbacks	= callbacks;

        if (activity == null) {
            Log.e("PlantAdapter","Activity is null");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View listItem = inflater.inflate(R.layout.grid_item, parent, false);
        PlantViewHolder holder = new PlantViewHolder(listItem);

        // The views are looked up once here and kept on the holder, so binding needs no
        // findViewById.
        holder.photo = listItem.findViewById(R.id.item_photo);
        holder.nameText = listItem.findViewById(R.id.text_name);
        holder.botanicalNameText = listItem.findViewById(R.id.text_botanicalname);
        holder.waterButton = listItem.findViewById(R.id.water);
        holder.fertilizeButton = listItem.findViewById(R.id.fertilize);
        holder.mistButton = listItem.findViewById(R.id.mist);
        holder.rotateButton	= listItem.findViewById(R.id.rotate);
        listItem.setOnClickListener(new ClickHandler(this, holder, 3));

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder , int position) {
        final PlantRecord plant	= (PlantRecord) plants.get(position);
        final PlantViewHolder h	= (PlantViewHolder) holder;
        final Resources res = context.getResources();

        h.nameText.setText("");
        h.botanicalNameText.setText("");
        // The placeholder is set before Glide runs, so a plant with no image shows it instead of
        // the photo an earlier plant left in this holder.
        h.photo.setImageDrawable(ResourcesCompat.getDrawable(
                res, R.drawable.ic_no_image, context.getTheme()));

        if (plant.image != null) {
            Glide.with(h.photo.getContext())
                    .load(plant.image)
                    .into(h.photo);
        }
        // A new thread is started on every bind. The task only ever sets buttons to VISIBLE, so
        // they are hidden first, as the text and photo are reset above, and a holder rebound for
        // another plant keeps no button of the earlier one.
        h.waterButton.setVisibility(View.GONE);
        h.fertilizeButton.setVisibility(View.GONE);
        h.mistButton.setVisibility(View.GONE);
        h.rotateButton.setVisibility(View.GONE);
        new Thread(new ReminderCheckTask(this, plant, plant.id, h)).start();
        h.nameText.setText(plant.name);
        h.botanicalNameText.setText(plant.botanicalName);
        // Listeners are made fresh on each bind, so they carry this plant's id rather than the one
        // the holder showed before. The int picks the action as ActionClickListener maps it.
        h.waterButton.setOnClickListener(new ActionClickListener(this,plant.id,h,0));
        h.fertilizeButton.setOnClickListener(new ActionClickListener(this,plant.id,h,1));
        h.mistButton.setOnClickListener	(new ActionClickListener(this,plant.id,h,2));
        h.rotateButton.setOnClickListener(new ActionClickListener(this,plant.id,h,3));
    }

    @Override
    public int getItemCount() {
        return plants.size();
    }

    /**
     * Ids are positions, so an item's id changes when items before it are added or removed.
     */
    @Override
    public long getItemId(int p) {
        return p;
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}

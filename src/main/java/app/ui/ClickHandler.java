/*
 * Routes a click on a RecyclerView row to the behaviour chosen by an integer kind fixed at
 * construction, so one listener class serves several list screens. Each branch casts the stored
 * adapter and view holder to the concrete types for that kind and reads the holder's current
 * adapter position. Kinds 0 and 1 open an entry dialog on their fragment with that position. Kind
 * 3 navigates to the plant view with the plant's id. Every kind outside 0–4 passes the position to
 * the to-do adapter's click handler.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bellevia.taldanix.PlantListFragment;
import com.bellevia.taldanix.R;
import callbacks.ListItemCallback;
import taldanix.list.LocationAdapter;
import taldanix.list.LocationViewHolder;
import taldanix.list.PlantAdapter;
import taldanix.list.PlantClickTarget;
import taldanix.list.PlantRecord;
import taldanix.list.PlantViewHolder;
import taldanix.list.RecordAdapter;
import taldanix.list.RowViewHolder;
import taldanix.list.TagViewHolder;
import taldanix.list.TagsAdapter;
import taldanix.list.EntryViewHolder;
import taldanix.list.TodoAdapter;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick. owner and target must be of the types that branch casts to,
     * or the click throws ClassCastException.
     */
    public final int kind;
    public final RecyclerView.Adapter owner;
    public final RecyclerView.ViewHolder target;

    public ClickHandler(RecyclerView.Adapter owner, RecyclerView.ViewHolder target, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                HistoryAdapter historyAdapter = (HistoryAdapter) owner;

                // The position is read at click time rather than stored, so it reflects moves and
                // removals since the row was bound. RecyclerView reports NO_POSITION (-1) if the
                // holder is no longer bound.
                int pos = ((PlantItemHolder) target).getBindingAdapterPosition();
                ListItemCallback itemListener = historyAdapter.itemListener;
                // With no listener attached, the click is dropped.
                if (itemListener != null) {
                    ((HistoryFragment) itemListener.fragment).showEntryDialog(pos, true);
                }
                return;
            case 1:
                RecordAdapter recordAdapter = (RecordAdapter) owner;

                RowViewHolder holder = (RowViewHolder) target;
                int clickedPosition = holder.getBindingAdapterPosition();


                TagGroupCheckListener listener = recordAdapter.helper;
                if (listener != null)
                    listener.fragment.showEntryDialog(clickedPosition, true);
                return;
            case 2:
                LocationAdapter locationAdapter = (LocationAdapter) owner;
                final LocationViewHolder holder2 = (LocationViewHolder) target;
                holder2.getBindingAdapterPosition();
                return;
            case 3:
                PlantAdapter plantAdapter = (PlantAdapter) owner;

                Log.d("PlantAdapter", "getBindingAdapterPosition next up...");
                PlantViewHolder plantHolder = (PlantViewHolder) target;

                // This position indexes fragment.plants directly, so the adapter's row order is
                // taken to match that list.
                int clickedPosition5 = plantHolder.getBindingAdapterPosition();
                PlantClickTarget pagerAdapter = plantAdapter.pagerAdapter;
                if (pagerAdapter != null) {
                    PlantListFragment fragment = (PlantListFragment) pagerAdapter.fragment;
                    Log.v(fragment.tag, "next up: .navigate to PlantViewFragment");
                    long id = ((PlantRecord) fragment.plants.get(clickedPosition5)).id;
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", id);
                    // The destination receives the plant id under "id" and the integer 1 under
                    // "fragment".
                    bundle.putInt("fragment", 1);
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_fragment_plants_to_fragment_plant_view, bundle);
                }
                return;
            case 4:
                TagsAdapter tagsAdapter = (TagsAdapter) owner;

                TagViewHolder holder3 = (TagViewHolder) target;
                holder3.getBindingAdapterPosition();
                return;
            default:
                TodoAdapter todoAdapter = (TodoAdapter) owner;

                EntryViewHolder holder4 = (EntryViewHolder) target;
                int clickedPosition4 = holder4.getBindingAdapterPosition();
                TodoItemClickHandler listener2 = todoAdapter.helper;
                if (listener2 != null) {
                    listener2.onItemClick(clickedPosition4);
                }
        }
    }
}

/*
 * Shows to-do rows, each a Pair of a PlantRecord and an integer code, with the plant's image or a
 * default icon, its name and its notes. Each bind starts a new thread running CareStateTask, which
 * receives the holder, the resources, the plant id and the position. addToList appends an entry to
 * one of the fragment's five day lists, hides a count view when that list receives its first item,
 * and posts an ItemInsertedRunnable to the activity's UI thread.
 */
package taldanix.list;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ClickHandler;
import app.ui.TodoItemClickHandler;

import com.bellevia.taldanix.HistoryOps;
import com.bellevia.taldanix.R;
import com.bellevia.taldanix.TodoFragment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Adapter over a list of Pair items whose first is a PlantRecord and whose second is the Integer
 * care tag id (2 water, 3 fertilize, 4 mist, 6 rotate).
 */
public final class TodoAdapter extends RecyclerView.Adapter {

	public final TodoFragment fragment;
	public final Context context;
	/**
	 * Each element must be a Pair with a PlantRecord first and an Integer second, or the casts in
	 * onBindViewHolder throw.
	 */
	public final List items;
	public final List plants;
	public final Activity activity;
	public final List thirdList;
	public final HistoryOps listener;
	public final TextView emptyView;
	public final TodoItemClickHandler helper;

	public TodoAdapter(
			final Context context,
			final ArrayList items,
			final ArrayList plants,
			final ArrayList thirdList,
			TodoItemClickHandler helper,
			final TodoFragment fragment,
			final Activity activity,
			final HistoryOps listener,
			final TextView emptyView
	) {
		super();

		String tag = TodoAdapter.class.getSimpleName();
		this.context = context;
		this.items = items;
		this.plants = plants;
		this.thirdList = thirdList;
		this.helper = helper;
		DateFormat.getDateInstance(DateFormat.SHORT);
		this.fragment = fragment;
		this.activity = activity;
		this.listener = listener;
		this.emptyView = emptyView;
		// A null activity is only logged and construction carries on; addToList then throws
		// NullPointerException when it calls runOnUiThread.
		if (activity == null) {
			Log.e(tag, "Activity is not null");
		}
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}

	@Override
	public final long getItemId(final int position) {
		return (long) position;
	}

	@Override
	public final int getItemViewType(final int position) {
		return position;
	}

	@Override
	public final void onBindViewHolder(
			final RecyclerView.ViewHolder viewHolder,
			final int position
	) {
		EntryViewHolder holder = (EntryViewHolder) viewHolder;
		Pair listElement = (Pair) (this.items.get(position));
		// the entry
		PlantRecord entry = (PlantRecord) (listElement.first);
		int list = (Integer) (listElement.second);
		Context context = this.context;
		Resources resources = context.getResources();
		// The title and subtitle are cleared and the image is reset to the default icon first, so
		// a rebound holder shows nothing of the previous plant.
		holder.title.setText("");
		TextView subtitle = holder.subtitle;
		subtitle.setText("");
		holder.image.setImageDrawable(
				ResourcesCompat.getDrawable(
						resources,
						R.drawable.ic_spa_black_24dp,
						context.getTheme()
				)
		);
		byte[] image = entry.image;
		// only load an image when bytes are stored
		if (image != null) {
			Glide
					.with(holder.image.getContext())
					.load(image)
					.into(holder.image);
		}
		holder.title.setText(entry.name);
		subtitle.setText(entry.notes);
		// Each bind starts its own thread, so fast scrolling can start many at once; any view work
		// done from that thread has to be posted back to the UI thread.
		new Thread(
				new CareStateTask(this, list, holder, resources, entry.id, position, entry)
		).start();
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(
			final ViewGroup viewGroup,
			final int viewType
	) {
		Context context = this.context;
		View view = LayoutInflater.from(context).inflate(R.layout.plant_todo_fr, viewGroup, false);
		EntryViewHolder holder = new EntryViewHolder(view);
		holder.image = (ImageView) view.findViewById(R.id.todo_image);
		holder.title = (TextView) view.findViewById(R.id.todo_title);
		holder.subtitle = (TextView) view.findViewById(R.id.todo_notes);
		holder.button = (Button) view.findViewById(R.id.todo_start_complete);
		view.setOnClickListener(new ClickHandler(this, holder, 5));
		return holder;
	}

	/**
	 * Values 1 through 5 select nextDayItems, in2DaysItems, in3DaysItems, in4DaysItems or
	 * in5DaysItems, and any other value does nothing. plantId becomes the pair's second value,
	 * boxed to Integer.
	 */
	public final void addToList(
			final int list,
			final PlantRecord entry,
			final int plantId
	) {
		Activity activity = this.activity;
		TodoFragment fragment = this.fragment;
		switch (list) {
			case 1: {
				fragment.nextDayItems.add(new Pair(entry, plantId));
				// The view is hidden only when the size reaches exactly 1, that is, on the first
				// item. List 1 hides pastCountView, list 2 todayCountView, list 3
				// nextDayCountView, list 4 in2DaysCountView and list 5 in3DaysCountView.
				if ((fragment.nextDayItems.size() == 1)) {
					fragment.pastCountView.setVisibility(View.INVISIBLE);
				}
				// The item is added on the calling thread, but the insert notification is posted
				// to the UI thread.
				activity.runOnUiThread(new ItemInsertedRunnable(this, 1));
				break;
			}
			case 2: {
				fragment.in2DaysItems.add(new Pair(entry, plantId));
				if ((fragment.in2DaysItems.size() == 1)) {
					fragment.todayCountView.setVisibility(View.INVISIBLE);
				}
				activity.runOnUiThread(new ItemInsertedRunnable(this, 2));
				break;
			}
			case 3: {
				fragment.in3DaysItems.add(new Pair(entry, plantId));
				if ((fragment.in3DaysItems.size() == 1)) {
					fragment.nextDayCountView.setVisibility(View.INVISIBLE);
				}
				activity.runOnUiThread(new ItemInsertedRunnable(this, 3));
				break;
			}
			case 4: {
				fragment.in4DaysItems.add(new Pair(entry, plantId));
				if ((fragment.in4DaysItems.size() == 1)) {
					fragment.in2DaysCountView.setVisibility(View.INVISIBLE);
				}
				activity.runOnUiThread(new ItemInsertedRunnable(this, 4));
				break;
			}
			case 5: {
				fragment.in5DaysItems.add(new Pair(entry, plantId));
				if ((fragment.in5DaysItems.size() == 1)) {
					fragment.in3DaysCountView.setVisibility(View.INVISIBLE);
				}
				// List 5 posts ItemInsertedRunnable with variant 0, not 5, unlike the other cases.
				activity.runOnUiThread(new ItemInsertedRunnable(this, 0));
				break;
			}
			default:
				break;
		}
	}
}

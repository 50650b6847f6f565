/*
 * Lists history records as rows showing the formatted date, the note, the name of the matching tag
 * and, when image bytes exist, a square thumbnail. Binding clears the row, looks up the tag name
 * in the tags list, and builds a rounded card holding a Glide-loaded image. A tap on the image
 * goes to ImageClickListener, and a tap on the row goes to ClickHandler with variant 1. Because
 * records is not final, the caller can swap in a new list, and must then notify the adapter for
 * the rows to change.
 */
package taldanix.list;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ClickHandler;
import app.ui.AppUtils;
import app.ui.TagGroupCheckListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.bellevia.taldanix.R;

import java.util.List;

import common.ImageClickListener;

public final class RecordAdapter extends RecyclerView.Adapter {
	public final String tag = RecordAdapter.class.getSimpleName();
	public final Context context;
	public final TagGroupCheckListener helper;
	/**
	 * Elements must be HistoryRecord objects; getItemCount reads the size each time it is called.
	 */
	public List records;
	public final List tags;

	public RecordAdapter(
			final Context context,
			final List records,
			final List tags,
			final TagGroupCheckListener helper
	) {
		super();
		this.context = context;
		this.records = records;
		this.tags = tags;
		this.helper = helper;
	}

	@Override
	public final int getItemCount() {
		return this.records.size();
	}

	@Override
	public final long getItemId(final int position) {
		return (long) position;
	}

	@Override
	public final int getItemViewType(final int position) {
		// One view type per position, so holders are only reused for the same position.
		return position;
	}

	@Override
	public final void onBindViewHolder(
			final RecyclerView.ViewHolder viewHolder,
			final int position
	) {
		RowViewHolder holder = (RowViewHolder) viewHolder;
		HistoryRecord record = (HistoryRecord) (this.records.get(position));
		AppUtils formatter = new AppUtils(0);
		holder.dateText.setText(formatter.formatDate(record.date));
		TextView nameText = holder.nameText;
		// nameText shows the note, while noteText below shows the tag name.
		nameText.setText("");
		nameText.setText(record.note);
		TextView noteText = holder.noteText;
		// The dash stays when no tag has the record's tagId; if several tags match, the last one
		// wins.
		noteText.setText("-");
		RelativeLayout container = holder.container;
		// Holders are rebound, so without this a row would keep the previous record's thumbnail
		// card.
		container.removeAllViews();

		for (int i = 0; i < this.tags.size(); i++) {
			if (record.tagId == ((TagRecord) (tags).get(i)).id) {
				noteText.setText(((TagRecord) (tags).get(i)).tagName);
			}
		}

		if (record.image != null) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			((Activity) (context)).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// The thumbnail side is a third of the screen width, so a screen 1080 pixels wide
			// gives 360 by 360.
			int widthPixels = displayMetrics.widthPixels;
			MaterialCardView materialCardView = new MaterialCardView(context, null);
			materialCardView.setMaxCardElevation(0.0F);
			materialCardView.setCardElevation(0.0F);
			materialCardView.setContentPadding(0, 0, 0, 0);
			materialCardView.setUseCompatPadding(true);
			materialCardView.setPreventCornerOverlap(false);
			ViewGroup.MarginLayoutParams layoutParams =
					new ViewGroup.MarginLayoutParams(widthPixels / 3, widthPixels / 3);
			layoutParams.setMargins(0, 0, 0, 0);
			materialCardView.setLayoutParams(layoutParams);
			float cornerSize = context.getResources().getDimension(R.dimen.corners_edit_form_cards);
			ShapeAppearanceModel.Builder shapeBuilder = materialCardView.getShapeAppearanceModel().toBuilder();
			// All four corners get one rounded corner treatment with the same size.
			shapeBuilder.setAllCorners(CornerFamily.ROUNDED, cornerSize);
			materialCardView.setShapeAppearanceModel(shapeBuilder.build());
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(widthPixels / 3, widthPixels / 3));
			materialCardView.addView(imageView);
			container.addView(materialCardView);
			imageView.setImageDrawable(null);
			byte[] image = record.image;
			// Glide decodes the stored bytes away from the main thread and center-crops them to
			// fill the square.
			Glide.with(imageView.getContext())
					.load(image)
					.transform(new CenterCrop())
					.into(imageView);
			// Receives the adapter, the raw bytes, the record, the shared formatter and variant 2.
			imageView.setOnClickListener(
					new ImageClickListener(
							this,
							image,
							record,
							formatter,
							2
					)
			);
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(
			final ViewGroup viewGroup,
			final int viewType
	) {
		Context context = this.context;
		View v = (LayoutInflater.from(context)).inflate(R.layout.plant_history_item, viewGroup, false);
		RowViewHolder holder = new RowViewHolder(v);
		holder.dateText = v.findViewById(R.id.date_text);
		holder.nameText = v.findViewById(R.id.name_text);
		holder.noteText = v.findViewById(R.id.note_text);
		holder.container = v.findViewById(R.id.image_container);
		v.setOnClickListener(new ClickHandler(this, holder, 1));
		return holder;
	}
}

package taldanix.list;

/**
 * Posted by TodoAdapter.addToList to show the row just appended to a day list: variants 1 to 4
 * are the lists one to four days ahead, 0 the list five days ahead.
 */
public final class ItemInsertedRunnable implements Runnable {
	public final TodoAdapter adapter;
	public final int variant;

	public ItemInsertedRunnable(
			final TodoAdapter adapter,
			final int variant
	) {
		this.adapter = adapter;
		this.variant = variant;
	}

	@Override
	public final void run() {
		com.bellevia.taldanix.TodoFragment fragment = adapter.fragment;
		switch (variant) {
			case 1:
				// The list gets its new row before this is posted, so its last index is the new
				// row.
				fragment.nextDayAdapter.notifyItemInserted(fragment.nextDayItems.size() - 1);
				break;
			case 2:
				fragment.in2DaysAdapter.notifyItemInserted(fragment.in2DaysItems.size() - 1);
				break;
			case 3:
				fragment.in3DaysAdapter.notifyItemInserted(fragment.in3DaysItems.size() - 1);
				break;
			case 4:
				fragment.in4DaysAdapter.notifyItemInserted(fragment.in4DaysItems.size() - 1);
				break;
			// Any variant outside 1 to 4, not only 0, lands on the five-day list.
			default:
				fragment.in5DaysAdapter.notifyItemInserted(fragment.in5DaysItems.size() - 1);
				break;
		}
	}
}

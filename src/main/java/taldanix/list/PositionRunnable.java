/*
 * Every variant value makes the same notifyItemRemoved call, so the result depends only on the
 * position. That position must be the removed row's index in the adapter's items, and the item
 * must already be gone from that list.
 */
package taldanix.list;

/**
 * Runnable that tells the adapter the row at a stored position was removed.
 */
public final class PositionRunnable implements Runnable {
	public final int variant;
	public final TodoAdapter adapter;
	public final int position;

	public PositionRunnable(
			final TodoAdapter adapter,
			final int position,
			final int variant
	) {
		this.variant = variant;
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void run() {
		switch (variant) {
			case 0: {
				adapter.notifyItemRemoved(position);
				break;
			}
			case 1: {
				adapter.notifyItemRemoved(position);
				break;
			}
			case 2: {
				adapter.notifyItemRemoved(position);
				break;
			}
			default: {
				adapter.notifyItemRemoved(position);
				break;
			}
		}
	}
}

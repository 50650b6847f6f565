/*
 * Holds a task's shared state: a lock, a listener queue, a completion flag and a result or
 * exception, which CompletionSource sets under the lock. A second constructor reuses the same
 * fields to link a TabLayout with a ViewPager2: lock holds the tab layout, result the pager and
 * callback the tab strategy, while populateTabs reads exception as the pager adapter. getResult
 * returns quietly for an incomplete task and throws for a completed one.
 */
package app.tasks;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy;
import com.bellevia.taldanix.R;

public final class TaskState {
	
	public final Object lock;
	public final Object callback;
	/**
	 * Set to true once, and CompletionSource reads and writes it while holding lock.
	 */
	public boolean completed;
	public Object result;
	public Object exception;

	public TaskState() {
		this.lock = new Object();
		this.callback = new TaskListenerQueue(0);
	}

	public TaskState(TabLayout tabLayout, ViewPager2 viewPager, TabConfigurationStrategy callback) {
		this.lock = tabLayout;
		this.result = viewPager;
		this.callback = callback;
	}
	
	// Rebuilds the tabs from the adapter (held in the exception field) and syncs the selection with the pager
	public void populateTabs() {
		TabLayout tabLayout = (TabLayout) lock;
		tabLayout.removeAllTabs();
		RecyclerView.Adapter adapter = (RecyclerView.Adapter) exception;
		if (adapter != null) {
			int adapterCount = adapter.getItemCount();
			for (int i = 0; i < adapterCount; i++) {
				TabLayout.Tab tab = tabLayout.newTab();
				((TabConfigurationStrategy) callback).getClass();
				// Positions 0 to 3 get fixed titles, and any later tab is added with no text.
				switch(i) {
					case 0:
						tab.setText(R.string.tab_care);
						break;
					case 1:
						tab.setText(R.string.tab_notes);
						break;
					case 2:
						tab.setText(R.string.tab_log);
						break;
					case 3:
						tab.setText(R.string.tab_photos);
						break;
				}
				tabLayout.addTab(tab, false);
			}
			// The selection is clamped to the last tab: with current item 5 and four adapter
			// items, min(5, 3) selects tab 3.
			if (adapterCount > 0) {
				int curItem = ((ViewPager2) result).getCurrentItem();
				int newPosition = Math.min(curItem, tabLayout.getTabCount() - 1);
				if (newPosition != tabLayout.getSelectedTabPosition()) {
					tabLayout.selectTab(tabLayout.getTabAt(newPosition), true);
				}
			}
		}
	}

	// Throws when the task has already been completed, describing how it completed
	public void getResult() {
		// A task that is not completed returns without doing anything.
		if (completed) {
			int DEFAULT_CODE = TaskCompletionException.DEFAULT_CODE;
			boolean isComplete;
			synchronized (lock) {
				isComplete = completed;
			}
			IllegalStateException ex;
			if (isComplete) {
				Exception e;
				synchronized (lock) {
					e = (Exception) exception;
				}
				String str;
				// A stored exception gives the message "Complete with: failure" and becomes the
				// cause; without one, the stored result is embedded, so a result of 42 gives
				// "Complete with: result 42".
				if (e == null) {
					boolean contains;
					synchronized (lock) {
						contains = false;
						if (completed && (Exception) exception == null) {
							contains = true;
						}
					}
					if (contains) {
						Object result;
						synchronized (lock) {
							if (!completed) {
								throw new IllegalStateException("Task is not yet complete");
							}
							Exception failure = (Exception) exception;
							if (failure != null) {
								throw new TaskExecutionException(failure);
							}
							result = this.result;
						}
						str = "result ".concat(String.valueOf(result));
					} else {
						str = "unknown issue";
					}
				} else {
					str = "failure";
				}
				ex = new TaskCompletionException("Complete with: ".concat(str), e);
			} else {
				ex = new IllegalStateException("DuplicateTaskCompletionException can only be created from completed Task.");
			}
			throw ex;
		}
	}

}

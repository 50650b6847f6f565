package app.tasks;

import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.bellevia.taldanix.PlantViewFragment;

import java.util.ArrayList;

import mediator.TabTitleStrategy;
import support.ItemAdapter;
import tabs.TabEntry;
import tabs.TabEntryView;

/**
 * Used two ways: as task state (lock, listener queue, completed, result, exception) or, from the
 * tab constructor, as a tab mediator that keeps the layout in lock, the pager in result and the
 * adapter in exception.
 */
public final class TaskState {
	
	public final Object lock;
	public final Object callback;
	public boolean completed;
	public Object result;
	public Object exception;

	public TaskState() {
		this.lock = new Object();
		this.callback = new TaskListenerQueue(0);
	}

	/**
	 * completed stays false here, so getResult never throws for this form.
	 */
	public TaskState(TabLayout tabLayout, ViewPager2 viewPager, TabTitleStrategy callback) {
		this.lock = tabLayout;
		this.result = viewPager;
		this.callback = callback;
	}
	
	// Rebuilds the tabs from the adapter (held in the exception field) and syncs the selection with the pager
	public void populateTabs() {
		TabLayout tabLayout = (TabLayout) lock;
		tabLayout.f();
		ItemAdapter adapter = (ItemAdapter) exception;
		if (adapter != null) {
			int adapterCount = adapter.getCount();
			// Holds the tab list so the final selection lookup has it even when the adapter count
			// is zero.
			ArrayList<TabEntry> newTabs = tabLayout.g;
			for (int i = 0; i < adapterCount; i++) {
				TabEntry tab = tabLayout.e();
				((TabTitleStrategy) callback).getClass();
				ViewPager2 pager = PlantViewFragment.viewPager;
				// Only the first four tabs get titles; any later tab is left untitled.
				switch(i) {
					case 0:
						tab.setTitle(2131951643);
						break;
					case 1:
						tab.setTitle(2131951989);
						break;
					case 2:
						tab.setTitle(2131951776);
						break;
					case 3:
						tab.setTitle(2131951772);
						break;
				}
				newTabs = tabLayout.g;
				int newTabsCount = newTabs.size();
				TabLayout tabParent = tab.parent;
				// A tab from another layout would corrupt the positions below, so it is rejected.
				if (tabParent != tabLayout) {
					throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
				}
				tab.position = newTabsCount;
				newTabs.add(newTabsCount, tab);
				int updatedCount = newTabs.size();
				int selectedTabPosition = -1;
				// Renumbers the tabs after the insert point and moves the selected index with its
				// tab. A tab added at the end leaves the loop empty, so the selection is reset to
				// -1.
				for (int j = newTabsCount + 1; j < updatedCount; j++) {
					if (((TabEntry) newTabs.get(j)).position == tabLayout.f) {
						selectedTabPosition = j;
					}
					((TabEntry) newTabs.get(j)).position = j;
				}
				tabLayout.f = selectedTabPosition;
				TabEntryView tabView = tab.view;
				tabView.setSelected(false);
				tabView.setActivated(false);
				int pos = tab.position;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -1);
				// Fixed mode with fill gravity spreads tabs evenly (width 0, weight 1); otherwise
				// tabs wrap their content.
				if (tabLayout.H == 1 && tabLayout.E == 0) {
					params.width = 0;
					params.weight = 1.0F;
				} else {
					params.width = -2;
					params.weight = 0.0F;
				}
				tabLayout.i.addView(tabView, pos, params);
			}
			if (adapterCount > 0) {
				int curItem = ((ViewPager2) result).getCurrentItem();
				// Clamps the pager's page to the last tab; for example page 5 with 4 tabs selects
				// tab 3.
				int newPosition = Math.min(curItem, tabLayout.getTabCount() - 1);
				if (newPosition != tabLayout.getSelectedTabPosition()) {
					tabLayout.g(newPosition < 0 || newPosition >= tabLayout.getTabCount() ? null : (TabEntry) newTabs.get(newPosition), true);
				}
			}
		}
	}

	// Throws when the task has already been completed, describing how it completed
	public void getResult() {
		if (completed) {
			int DEFAULT_CODE = TaskCompletionException.DEFAULT_CODE;
			boolean isComplete;
			// Each read takes the lock, so the stored exception and result are seen consistently
			// with their writes.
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

/*
 * Completes a TaskState with an exception at most once and then flushes the task's listener queue.
 */
package app.tasks;

import common.Checks;

public final class CompletionSource {

	public final TaskState task;

	public CompletionSource() {
		this.task = new TaskState();
	}

	public final void trySetException(Exception exception) {
		TaskState state = this.task;
		state.getClass();
		Checks.requireNotNull("Exception must not be null", exception);
		Object object = state.lock;
		synchronized (object) {
			// An already completed task keeps its first outcome, and a later call neither
			// overwrites it nor notifies listeners again.
			if (state.completed) {
				return;
			}
			state.completed = true;
			state.exception = exception;
		}
		// Listeners are notified outside the lock
		((TaskListenerQueue) state.callback).flush(state);
	}
	
}

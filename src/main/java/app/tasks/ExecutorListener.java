/*
 * Pairs an executor with a completion listener and its own lock; TaskRunnable kind 0 holds that
 * lock while calling the listener.
 */
package app.tasks;

import java.util.concurrent.Executor;

import support.CompletionListener;

public final class ExecutorListener {
	
	public final Object lock;
	public final Executor executor;
	public final CompletionListener listener;

	public ExecutorListener(Executor executor, CompletionListener listener) {
		this.lock = new Object();
		this.executor = executor;
        this.listener = listener;
    }
	
}

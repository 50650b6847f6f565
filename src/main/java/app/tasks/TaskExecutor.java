/*
 * Runs submitted work either on the main looper through a Handler or on a supplied
 * ExecutorService. The kind field, fixed by whichever constructor is used, picks the path that
 * execute takes.
 */
package app.tasks;

import concurrency.WrappedRunnable;

import android.os.Looper;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class TaskExecutor implements Executor {
	
	public final int kind;
	public final Object target;

	public TaskExecutor() {
		this.kind = 0;
		Handler handler = new Handler(Looper.getMainLooper());
		Looper.getMainLooper();
		this.target = handler;
	}
	
	public TaskExecutor(ExecutorService target) {
		this.kind = 1;
		this.target = target;
	}

	@Override
	public final void execute(Runnable runnable) {
		switch (kind) {
			case 0:
				((Handler) target).post(runnable);
				break;
			// Any nonzero kind treats target as an Executor and wraps the runnable before handing
			// it over.
			default:
				WrappedRunnable wrapped = new WrappedRunnable(runnable, 0);
				((Executor) target).execute(wrapped);
				break;
		}
	}
	
}

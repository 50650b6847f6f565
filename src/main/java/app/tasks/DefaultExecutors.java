/*
 * Holds a shared executor that posts work to the main thread's looper.
 */
package app.tasks;

public abstract class DefaultExecutors {

	public static final TaskExecutor mainThreadExecutor = new TaskExecutor();
	
}

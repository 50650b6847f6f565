/*
 * Exception thrown by TaskState.getResult for an already completed task, carrying the stored
 * cause.
 */
package app.tasks;

public final class TaskCompletionException extends IllegalStateException {
	
	public static final int DEFAULT_CODE;

	static {
		DEFAULT_CODE = 0;
	}

	public TaskCompletionException(String message, Throwable cause) {
		super(message, cause);
	}
	
}

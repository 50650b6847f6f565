// Stand-in for the gms Tasks RuntimeExecutionException.
package app.tasks;

public final class TaskExecutionException extends RuntimeException {
    public TaskExecutionException(Throwable cause) {
        super(cause);
    }
}

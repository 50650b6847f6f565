// Stand-in for the gms Tasks listener queue: runs each listener on its executor.
package app.tasks;

import java.util.ArrayList;
import java.util.List;

public final class TaskListenerQueue {
    public final int kind;
    public final List<ExecutorListener> listeners = new ArrayList<>();

    public TaskListenerQueue(int kind) {
        this.kind = kind;
    }

    public void flush(TaskState state) {
        for (ExecutorListener listener : listeners) {
            listener.executor.execute(new TaskRunnable(listener, 0, state));
        }
    }
}

// Stand-in for the gms Tasks OnCompleteListener.
package support;

import app.tasks.TaskState;

public interface CompletionListener {
    void onComplete(TaskState task);
}

package queue;

import android.os.Handler;
import android.os.Looper;

/** Runs a job on a background thread and hands its result back to the main thread. */
public final class TaskQueue {

    // The number the caller builds this class with, kept as written.
    public final int kind;

    /**
     * Tied to the main looper, so posted results run on the UI thread, whichever thread calls
     * post.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TaskQueue(int kind) {
        this.kind = kind;
    }

    public final void run(Runnable job) {
        // A new thread per call: jobs run at the same time, in no set order.
        new Thread(job).start();
    }

    public final void post(Runnable result) {
        mainHandler.post(result);
    }
}

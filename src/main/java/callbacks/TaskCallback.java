package callbacks;

import com.bellevia.taldanix.MainActivity;

import tasks.UpdateCheckTask;

/** Runs on the main thread once the update check found a newer version, and tells MainActivity. */
public final class TaskCallback implements Runnable {

    public final MainActivity activity;
    // The number the caller builds this class with, kept as written.
    public final int kind;
    public final UpdateCheckTask task;

    public TaskCallback(MainActivity activity, int kind, UpdateCheckTask task) {
        this.activity = activity;
        this.kind = kind;
        this.task = task;
    }

    @Override
    public final void run() {
        // latestVersionName is read when this runs, so the task must have set it before posting
        // this.
        activity.showUpdateNotice(task.latestVersionName);
    }
}

package tasks;

import android.content.Context;
import android.util.Log;

import com.bellevia.taldanix.R;

import org.json.JSONObject;

import callbacks.TaskCallback;
import queue.TaskQueue;
import update.UpdateLoader;

/**
 * Update check. Reads the latest version as JSON, {"versionCode":16,"versionName":"1.16"}, from
 * the address in update_check_url on a background thread. Only when its versionCode is above the
 * installed one is the callback posted to the main thread; a failed or malformed answer is only
 * logged.
 */
public final class UpdateCheckTask implements Runnable {

    public final UpdateLoader loader;
    public final Context context;
    public final TaskQueue queue;
    public TaskCallback callback;
    public String latestVersionName;

    public UpdateCheckTask(UpdateLoader loader, Context context, TaskQueue queue) {
        this.loader = loader;
        this.context = context;
        this.queue = queue;
    }

    public final void execute(TaskCallback callback) {
        // The callback is stored before queuing because run() posts this field. A second execute()
        // replaces it, and the run already queued then posts the newer callback.
        this.callback = callback;
        queue.run(this);
    }

    @Override
    public final void run() {
        try {
            JSONObject latest = new JSONObject(loader.load(context.getString(R.string.update_check_url)));
            int installedCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // Strictly greater: an equal or lower server code posts nothing. A missing or
            // non-numeric versionCode throws JSONException, which the catch below only logs.
            if (latest.getInt("versionCode") > installedCode) {
                // Set before the post so the callback can read the name when it runs.
                latestVersionName = latest.getString("versionName");
                queue.post(callback);
            }
        } catch (Exception e) {
            Log.w("UpdateCheckTask", "Update check failed: " + e);
        }
    }
}

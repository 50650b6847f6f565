package ui;

import android.widget.ProgressBar;

import app.support.MaintenanceTask;

/**
 * Posted on the UI thread after every copied 1 KiB chunk of the database. progressStep chunks make
 * 3 % of the file, so the bar moves in steps of 3 up to its max of 100.
 */
public final class CopyProgressUpdate implements Runnable {
    public final MaintenanceTask task;
    /**
     * A one-element array read when run() executes, so the bar shows the count at that moment.
     */
    public final int[] chunkCount;
    public final double progressStep;

    public CopyProgressUpdate(MaintenanceTask task, int[] chunkCount, double progressStep) {
        this.task = task;
        this.chunkCount = chunkCount;
        this.progressStep = progressStep;
    }

    @Override
    public final void run() {
        ProgressBar progressBar = (ProgressBar) task.first;
        // Example: with progressStep 10 and 25 chunks copied, (int) 2.5 = 2 gives progress 6.
        if (progressBar != null) {
            // A file under 100 KiB has a step of 0; its few chunks fill the bar at once.
            progressBar.setProgress(progressStep > 0 ? (int) (chunkCount[0] / progressStep) * 3 : progressBar.getMax());
        }
    }
}

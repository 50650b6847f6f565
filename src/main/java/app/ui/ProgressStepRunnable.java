/*
 * Raises a progress bar by 10 each time it runs; ProgressBar clamps at its max, so repeated runs
 * stop there. It touches a view, so it must run on the UI thread.
 */
package app.ui;

import android.widget.ProgressBar;

public final class ProgressStepRunnable implements Runnable{
    public final int kind;
    public final ProgressBar progressBar;
    public ProgressStepRunnable(ProgressBar progressBar, int kind) {
        this.kind = kind;
        this.progressBar = progressBar;
    }
    @Override
    public final void run() {
        // Every kind, 0 through 3 and any other, takes the same 10-point step.
        switch(kind) {
        default: {
            this.progressBar.setProgress(this.progressBar.getProgress() + 10);
            return;}
        case 0: {
            int progress = this.progressBar.getProgress();
            progress += 10;
            this.progressBar.setProgress(progress);
            return;}
        case 1: {
            this.progressBar.setProgress(this.progressBar.getProgress() + 10);
            return;}
        case 2: {
            this.progressBar.setProgress(this.progressBar.getProgress() + 10);
            return;}
        case 3: {
            this.progressBar.setProgress(this.progressBar.getProgress() + 10);
            return;}
        }
    }
}

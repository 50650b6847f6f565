package app.support;

import android.os.Process;

/**
 * Posted 3 s after a verified database copy, once the dialog has shown that the database
 * moved: ends the process, as the first-run path does, so the next start opens the moved file.
 */
public final class ProcessKiller implements Runnable {

    @Override
    public final void run() {
        // Ends only this app's own process, so the next launch starts from scratch.
        Process.killProcess(Process.myPid());
    }
}

package androidx.emoji2.text;

import android.os.Process;

/**
 * Posted 3 s after a verified database copy (kind 1), once the dialog has shown that the database
 * moved: ends the process, as the first-run path does, so the next start opens the moved file.
 */
public final class m_2 implements Runnable {
    public final int kind;

    public m_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        Process.killProcess(Process.myPid());
    }
}

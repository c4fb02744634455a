/*
 * Logs uncaught exceptions and passes them on. The constructor reads whatever default handler
 * exists when it runs, so it must be built before being installed as the new default.
 */
package app.prefs;

import android.content.Context;
import android.util.Log;

/**
 * Default handler for uncaught exceptions: logs the crash, then hands it on to the handler that was
 * the default before the first screen installed one, which ends the app as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    // Every screen installs a new CrashHandler, so the one being replaced is skipped to keep a
    // single log line and no reference to an old screen.
    public final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // For example, with a chain of system, then A, then B: building B while A is the default
        // takes A.previous, which is the system handler. Chains therefore never nest.
        previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The log goes under tag CrashHandler with the thread name and the full stack trace.
        Log.e("CrashHandler", "Uncaught exception in thread " + thread.getName(), throwable);
        // With no earlier handler, only the log line is written.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}

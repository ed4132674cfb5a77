package tasks;

import android.os.Handler;
import android.os.Looper;

import app.util.WorkerThread;

/**
 * Runs a task off the main thread, then its follow-up on the main thread. The tasks share one
 * worker thread, which has a Looper, so the background work may create Handlers.
 */
public final class TaskRunner {

    private static WorkerThread worker;

    public static synchronized void execute(final Runnable background, final Runnable done) {
        if (worker == null || !worker.isAlive()) {
            worker = new WorkerThread("TaskRunner");
        }
        final Handler main = new Handler(Looper.getMainLooper());
        worker.post(new Runnable() {
            @Override
            public void run() {
                background.run();
                main.post(done);
            }
        });
    }
}

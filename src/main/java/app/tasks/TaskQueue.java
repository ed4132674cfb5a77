/*
 * Runs StateAsyncTasks strictly one at a time, in the order they were enqueued. enqueue registers
 * the queue as each task's listener and starts the task at once only when none is running. When a
 * task finishes, its onPostExecute calls onTaskFinished, which starts the next pending task. For
 * example, enqueuing A and B runs A and keeps B pending, then runs B after A finishes.
 */
package app.tasks;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskQueue implements StateAsyncTask.TaskListener {
    private final ArrayDeque<StateAsyncTask> pending;
    private final ThreadPoolExecutor executor;
    private StateAsyncTask running;
    private final BlockingQueue<Runnable> workQueue;

    public TaskQueue() {
        pending = new ArrayDeque<>();
        running = null;
        workQueue = new LinkedBlockingQueue<>();
        // Core and maximum pool size are both 1, so the executor itself has a single worker
        // thread.
        executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, workQueue);
    }

    private void runNext() {
        // poll returns null on an empty deque, which leaves running null so the next enqueue
        // starts its task directly.
        running = pending.poll();
        if (running != null) {
            running.runOn(executor);
        }
    }

    @Override
    public void onTaskFinished(StateAsyncTask task) {
        running = null;
        runNext();
    }

    public void enqueue(StateAsyncTask task) {
        task.setListener(this);
        pending.add(task);
        if (running == null) {
            runNext();
        }
    }
}

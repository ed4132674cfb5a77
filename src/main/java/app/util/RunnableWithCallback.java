/*
 * Wraps a task so that a listener hears when it has run.
 */
package app.util;

public class RunnableWithCallback implements Runnable
{
    public interface FinishListener
    {
        void onFinish();
    }

    private Runnable task;
    private FinishListener listener;

    public RunnableWithCallback(Runnable task, FinishListener listener)
    {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // The listener is called only if the task returns normally; an exception from the task
        // skips it.
        task.run();

        if(listener != null)
        {
            listener.onFinish();
        }
    }
}

// Stand-in for the analytics SDK's missing DefaultInAppDisplay: the queued task that displays an
// in-app; ordered by priority, then by sequence, and tells its completion callback when run.
package com.localytics.androidx;

class DefaultInAppDisplay implements PriorityTask
{
    private final TaskCallback listener;
    private final Priority priority;
    private final int sequence;
    private Runnable completionCallback;

    DefaultInAppDisplay(TaskCallback listener, Priority priority, int sequence, AppContext appContext, GameState gameState, BaseLogger logger)
    {
        this.listener = listener;
        this.priority = priority;
        this.sequence = sequence;
    }

    public Priority getPriority() { return priority; }
    public int getSequence() { return sequence; }
    public TaskCallback getListener() { return listener; }
    public void setCompletionCallback(Runnable runnable) { completionCallback = runnable; }

    @Override
    public void run()
    {
        if (listener != null) listener.onTaskDequeued(this);
        if (completionCallback != null) completionCallback.run();
    }

    @Override
    public int compareTo(PriorityTask other)
    {
        final int byPriority = other.getPriority().compareTo(priority);
        return byPriority != 0 ? byPriority : Integer.compare(sequence, other.getSequence());
    }
}

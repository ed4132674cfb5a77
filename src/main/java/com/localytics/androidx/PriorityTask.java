/*
 * A comparable Runnable task carrying a NORMAL or HIGH priority, a sequence number, a listener and
 * a completion callback.
 */
package com.localytics.androidx;

interface PriorityTask extends Runnable, Comparable<PriorityTask> {
    enum Priority {
        NORMAL, HIGH
    }

    Priority getPriority();

    int getSequence();

    TaskCallback getListener();

    void setCompletionCallback(Runnable runnable);
}

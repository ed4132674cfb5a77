/*
 * Receives a callback when a PriorityTask is queued and when it is dequeued.
 */
package com.localytics.androidx;

interface TaskListener {
    void onTaskDequeued(PriorityTask task);
    void onTaskQueued(PriorityTask task);
}

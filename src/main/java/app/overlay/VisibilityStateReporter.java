/*
 * Turns state reports into tasks on a shared queue: requestState enqueues a reset task,
 * sendStateUpdate a report task, and sendFinalState a change-report task, and each task gets this
 * object as its state holder. Through getPreviousState and setPreviousState the tasks keep the
 * last reported state between runs.
 */
package app.overlay;

import tracking.TrackerRegistry;
import app.tasks.ChangeReportTask;
import app.tasks.ReportTask;
import app.tasks.StateAsyncTask;
import app.tasks.StateResetTask;
import app.tasks.TaskQueue;

import java.util.HashSet;

import org.json.JSONObject;

public class VisibilityStateReporter implements StateAsyncTask.StateHolder {
    private final TrackerRegistry registry;
    private final TaskQueue dispatcher;
    /**
     * Null until a task stores a state through setPreviousState.
     */
    private JSONObject previousState;

    public VisibilityStateReporter(final TrackerRegistry registry, final TaskQueue dispatcher) {
        this.registry = registry;
        this.dispatcher = dispatcher;
    }

    public void requestState() {
        dispatcher.enqueue(new StateResetTask(this));
    }

    public void sendStateUpdate(final JSONObject state,
            final HashSet<String> trackerIds,
            final double weight) {
        final ReportTask task = new ReportTask(this,
                registry,
                trackerIds,
                state,
                weight);
        dispatcher.enqueue(task);
    }

    /**
     * Takes the same arguments as sendStateUpdate but queues a ChangeReportTask instead.
     */
    public void sendFinalState(final JSONObject state,
            final HashSet<String> trackerIds,
            final double weight) {
        final ChangeReportTask task = new ChangeReportTask(this,
                registry,
                trackerIds,
                state,
                weight);
        dispatcher.enqueue(task);
    }

    @Override
    public JSONObject getPreviousState() {
        return previousState;
    }

    @Override
    public void setPreviousState(final JSONObject state) {
        this.previousState = state;
    }
}

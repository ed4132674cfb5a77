/*
 * Holds the state shared by the report tasks: the tracker registry, the set of tracker ids to
 * notify, the request and its weight, all fixed at construction.
 */
package app.tasks;

import java.util.HashSet;

import org.json.JSONObject;

import tracking.TrackerRegistry;

public abstract class BaseReportTask extends StateAsyncTask {
    protected final TrackerRegistry registry;
    protected final HashSet<String> filterKeys;
    protected final JSONObject request;
    protected final double weight;

    public BaseReportTask(StateHolder stateHolder, TrackerRegistry registry, HashSet<String> filterKeys, JSONObject request, double weight) {
        super(stateHolder);
        this.registry = registry;
        // Copied, so later changes to the caller's set do not change which trackers are notified.
        this.filterKeys = new HashSet<>(filterKeys);
        this.request = request;
        this.weight = weight;
    }
}

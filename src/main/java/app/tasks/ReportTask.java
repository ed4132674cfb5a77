/*
 * Always reports: the request is built with its weight, turned to JSON and hashed on the
 * background thread. Afterwards every tracker whose id is in filterKeys receives the hash through
 * onReport.
 */
package app.tasks;

import java.util.HashSet;

import org.json.JSONObject;

import reporting.Hasher;
import reporting.RequestBuilder;
import tracking.Tracker;
import tracking.TrackerRegistry;

public class ReportTask extends BaseReportTask {
    public ReportTask(StateHolder stateHolder, TrackerRegistry registry, HashSet<String> filterKeys, JSONObject request, double weight) {
        super(stateHolder, registry, filterKeys, request, weight);
    }

    @Override
    protected String doInBackground(Object... args) {
        String json = RequestBuilder.build(request, weight).toString();
        return Hasher.hash(json);
    }

    protected void onPostExecute(String hash) {
        for (Tracker tracker : registry.getTrackers()) {
            if (filterKeys.contains(tracker.getId())) {
                tracker.onReport(hash, weight);
            }
        }
        // Runs last, so the listener, such as TaskQueue, advances only after the trackers have
        // been told.
        super.onPostExecute(hash);
    }
}

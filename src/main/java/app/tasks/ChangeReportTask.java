/*
 * Reports a request only when it differs from the state last stored in the holder. The hash is
 * computed in the background and then passed to the selected trackers.
 */
package app.tasks;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

import reporting.Hasher;
import reporting.RequestBuilder;
import tracking.Tracker;
import tracking.TrackerRegistry;

public class ChangeReportTask extends BaseReportTask {
    public ChangeReportTask(StateHolder stateHolder, TrackerRegistry registry, HashSet<String> filterKeys, JSONObject request, double weight) {
        super(stateHolder, registry, filterKeys, request, weight);
    }

    @Override
    protected String doInBackground(Object... args) {
        // only report when the request differs from the last stored state
        if (!RequestBuilder.isSameState(request, stateHolder.getPreviousState())) {
            // Stored before the hash is built, so the same request queued again right after is
            // skipped.
            stateHolder.setPreviousState(request);
            String json = RequestBuilder.build(request, weight).toString();
            return Hasher.hash(json);
        }
        // A null result makes onPostExecute skip the trackers.
        return null;
    }

    private void notifyTrackersChanged(String hash) {
        for (Tracker tracker : registry.getTrackers()) {
            if (filterKeys.contains(tracker.getId())) {
                tracker.onChangeReport(hash, weight);
            }
        }
    }

    /**
     * TextUtils.isEmpty covers both the null from an unchanged request and an empty hash. super
     * must still run, so that the listener, such as TaskQueue, starts the next task.
     */
    protected void onPostExecute(String hash) {
        if (!TextUtils.isEmpty(hash)) {
            notifyTrackersChanged(hash);
        }
        super.onPostExecute(hash);
    }
}

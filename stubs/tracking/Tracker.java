package tracking;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ads.avid.AvidSessionConfig;
import app.viewref.ViewRef;
import deferred.DeferredAdSession;

/**
 * Stand-in for the viewability (AVID) SDK's ad-session tracker. It holds the ad view (weakly), the friendly
 * obstructions, whether it is prepared and not yet ended, and the state reports it was told of.
 *
 * @param <T> the type of the ad view
 */
public class Tracker<T extends View> {
    private final String id;
    protected final Context context;
    protected final AvidSessionConfig config;
    private final ViewRegistry obstructions = new ViewRegistry();
    private final List<String> reports = new ArrayList<>();
    private ViewRef view;
    private boolean prepared;
    private boolean ended;

    public Tracker(Context context, String id, AvidSessionConfig config) {
        this.context = context;
        this.id = id;
        this.config = config;
    }

    /** The id of the ad session this tracker belongs to. */
    public String getId() {
        return id;
    }

    public void prepare() {
        prepared = true;
    }

    public void end() {
        ended = true;
        view = null;
    }

    public boolean isActive() {
        return prepared && !ended;
    }

    public void setView(T view) {
        registerView(view);
    }

    public void registerView(T view) {
        this.view = new ViewRef(view);
        onViewChanged();
    }

    /** Called when the ad view is set. */
    protected void onViewChanged() {
    }

    @SuppressWarnings("unchecked")
    public T getView() {
        return (T) view();
    }

    /** The ad view as a plain View (a session typed on View may give any view). */
    protected View view() {
        return view == null ? null : view.get();
    }

    /** The friendly obstructions: views over the ad that do not count against its visibility. */
    public ViewRegistry getObstructions() {
        return obstructions;
    }

    public ViewRegistry getViewRegistry() {
        return obstructions;
    }

    /** The deferred session, or null when this tracker is not deferred. */
    public DeferredAdSession getDeferredSession() {
        return null;
    }

    public synchronized void onReport(String hash, double weight) {
        reports.add("report:" + hash);
    }

    public synchronized void onChangeReport(String hash, double weight) {
        reports.add("change:" + hash);
    }

    /** The state reports told so far, in order: "report:" or "change:" and the state hash. */
    public synchronized List<String> getReports() {
        return new ArrayList<>(reports);
    }
}

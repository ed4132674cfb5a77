/*
 * Decides, on each pass over the registered trackers, which tracked views are really on screen and
 * how other views relate to them. updateViews checks each active tracker's view: if the view has
 * window focus and it and all its parents are visible, the tracker id becomes visible, the view
 * and its parents become root views, and each view the tracker references records the id.
 * Otherwise the id goes to the hidden set. Callers then take the per-view ids once each, ask
 * getViewRole, and call reset before the next pass.
 */
package app.overlay;

import android.view.View;
import android.view.ViewParent;

import tracking.TrackerRegistry;
import tracking.Tracker;
import app.view.ViewVisibility;
import app.viewref.ViewRef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class ObstructionDetector {
    // Tracker id registered for each root view.
    private final HashMap<View, String> adViewIds;
    // Tracker ids recorded for each referenced view.
    private final HashMap<View, ArrayList<String>> obstructionIds;

    // Visible views on the path from a tracked view up to its top-level parent.
    private final HashSet<View> rootViews;
    /**
     * Tracker ids that failed or passed the attachment check; both sets grow across updateViews
     * calls until reset.
     */
    private final HashSet<String> hiddenKeys;
    private final HashSet<String> visibleKeys;

    private boolean obstructed;
    private final TrackerRegistry registry;

    public ObstructionDetector(TrackerRegistry registry) {
        this.registry = registry;
        this.adViewIds = new HashMap<View, String>();
        this.obstructionIds = new HashMap<View, ArrayList<String>>();
        this.rootViews = new HashSet<View>();
        this.visibleKeys = new HashSet<String>();
        this.hiddenKeys = new HashSet<String>();
    }

    /**
     * A view referenced by several trackers collects each tracker's id in its list.
     */
    private void addObstructionId(final View view, final Tracker tracker) {
        ArrayList<String> ids;
        if ((ids = obstructionIds.get(view)) == null) {
            ids = new ArrayList<String>();
            obstructionIds.put(view, ids);
        }
        ids.add(tracker.getId());
    }

    // Succeeds only if the view has window focus and every view up the parent chain is visible.
    private boolean isAttachedRoot(View view) {
        if (!view.hasWindowFocus()) return false;
        // The chain is gathered in a temporary set and added to rootViews only once every view
        // passes, so a chain that fails part way leaves rootViews unchanged.
        final HashSet<View> attached = new HashSet<View>();

        while (true) {
            if (!ViewVisibility.isVisible(view)) return false;
            attached.add(view);

            final ViewParent next = view.getParent();
            if (next instanceof View) {
                view = (View) next;
            } else {
                break;
            }
        }

        rootViews.addAll(attached);
        return true;
    }

    private void recordOnViews(final Tracker tracker) {
        for (final ViewRef ref : tracker.getViewRegistry().getRefs()) {
            // Only refs that are not cleared are recorded.
            if (ref.isCleared()) continue;
            final View view = ref.get();
            addObstructionId(view, tracker);
        }
    }

    public void reset() {
        adViewIds.clear();
        obstructionIds.clear();
        rootViews.clear();
        visibleKeys.clear();
        hiddenKeys.clear();
        obstructed = false;
    }

    public ArrayList<String> takeObstructionIds(final View view) {
        // Returns null when nothing is recorded or the view has no entry. Otherwise it removes the
        // entry and returns its ids sorted in place, so ["b", "a"] comes back as ["a", "b"] and a
        // second call for that view returns null.
        if (obstructionIds.size() == 0) return null;

        ArrayList<String> ids;
        ids = obstructionIds.get(view);
        if (ids != null) {
            obstructionIds.remove(view);
            Collections.sort(ids);
        }

        return ids;
    }

    /**
     * Same one-shot rule as takeObstructionIds: the id is removed once it is returned.
     */
    public String takeAdViewId(final View view) {
        if (adViewIds.size() == 0) return null;

        String id = adViewIds.get(view);
        if (id != null) {
            adViewIds.remove(view);
        }

        return id;
    }

    public ViewRole getViewRole(final View view) {
        // Root views win over the obstructed flag; once markObstructed has run, every other view
        // reads as an obstruction until reset.
        if (rootViews.contains(view)) return ViewRole.ROOT_VIEW;
        if (obstructed) return ViewRole.OBSTRUCTION_VIEW;
        return ViewRole.UNDERLYING_VIEW;
    }

    public void updateViews() {
        // Trackers that are inactive or have no view are skipped and land in neither key set.
        for (final Tracker tracker : registry.getTrackers()) {
            final View view = tracker.getView();
            if (!tracker.isActive()) continue;
            if (view == null) continue;

            if (isAttachedRoot(view)) {
                visibleKeys.add(tracker.getId());
                adViewIds.put(view, tracker.getId());
                recordOnViews(tracker);
            } else {
                hiddenKeys.add(tracker.getId());
            }
        }
    }

    public HashSet<String> getHiddenKeys() {
        return hiddenKeys;
    }

    public HashSet<String> getVisibleKeys() {
        return visibleKeys;
    }

    public void markObstructed() {
        obstructed = true;
    }
}

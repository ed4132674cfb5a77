package tracking;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.viewref.ViewRef;

/**
 * Stand-in for the viewability SDK's registry of a tracker's friendly-obstruction views, held
 * weakly so the registry keeps no view alive.
 */
public final class ViewRegistry {
    private final List<ViewRef> refs = new ArrayList<>();

    public synchronized void add(View view) {
        refs.add(new ViewRef(view));
    }

    public synchronized Iterable<ViewRef> getRefs() {
        return new ArrayList<>(refs);
    }
}

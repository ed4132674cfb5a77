package app.viewref;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the viewability SDK's weak view reference, read by app.overlay.ObstructionDetector.
 */
public final class ViewRef extends WeakReference<View> {
    public ViewRef(View view) {
        super(view);
    }

    public boolean isCleared() {
        return get() == null;
    }
}

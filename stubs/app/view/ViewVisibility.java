package app.view;

import android.view.View;

/**
 * Stand-in for the viewability SDK's visibility check, used by app.overlay.ObstructionDetector.
 */
public final class ViewVisibility {
    private ViewVisibility() {
    }

    /** A view is visible when it is set VISIBLE and is not fully transparent. */
    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE && view.getAlpha() > 0f;
    }
}

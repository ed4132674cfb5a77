package app.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

/**
 * Short view animations: a burst of confetti pieces from a view, and sliding a view sideways.
 */
public class ConfettiLauncher {
    private static final Random random = new Random();

    /**
     * Throws count pieces of the drawable out of the anchor's centre over the activity's content;
     * each piece flies up and out, falls, fades and is removed. A null activity or anchor does
     * nothing.
     */
    public static void launch(Activity activity, View anchor, int count, int drawableResId) {
        if (activity == null || anchor == null) {
            return;
        }
        final ViewGroup content = activity.findViewById(android.R.id.content);
        int[] anchorPos = new int[2];
        int[] contentPos = new int[2];
        anchor.getLocationInWindow(anchorPos);
        content.getLocationInWindow(contentPos);
        float startX = anchorPos[0] - contentPos[0] + anchor.getWidth() / 2f;
        float startY = anchorPos[1] - contentPos[1] + anchor.getHeight() / 2f;
        int size = Math.round(DimensionUtils.dpToPixels(8));

        for (int i = 0; i < count; i++) {
            final ImageView piece = new ImageView(activity);
            piece.setImageResource(drawableResId);
            content.addView(piece, new FrameLayout.LayoutParams(size, size));
            piece.setX(startX - size / 2f);
            piece.setY(startY - size / 2f);

            double angle = Math.PI * (1.1 + 0.8 * random.nextDouble());
            float distance = DimensionUtils.dpToPixels(60 + random.nextInt(80));
            piece.animate()
                    .translationXBy((float) (Math.cos(angle) * distance))
                    .translationYBy((float) (Math.sin(angle) * distance) + DimensionUtils.dpToPixels(120))
                    .rotation(360 * (random.nextBoolean() ? 1 : -1))
                    .alpha(0f)
                    .setDuration(900 + random.nextInt(400))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            content.removeView(piece);
                        }
                    })
                    .start();
        }
    }

    /** Animates the view's translationX to the given value; the listener (may be null) hears the end. */
    public static void slideView(View view, float translationX, Animator.AnimatorListener listener) {
        view.animate().translationX(translationX).setDuration(300).setListener(listener).start();
    }
}

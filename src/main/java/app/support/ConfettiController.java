/*
 * start posts the emit task on a main-looper handler, and each run adds one piece and reposts
 * itself after 120 ms until 25 are out, about three seconds in all. Each piece stays in the pieces
 * list from being added until its fall ends or release cancels it, and removePiece drops it from
 * both the list and the view tree. release clears running before unposting, so the task stops
 * reposting.
 */
package app.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvolor.guesscelebandroid.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * A shower of confetti from the emitter view over the activity's content: pieces start at random
 * points along the emitter for a few seconds after start and fall to the bottom of the screen.
 * release stops it early and takes every piece off.
 */
public class ConfettiController {
    private static final long EMIT_INTERVAL = 120;
    private static final int SHOWER_PIECES = 25;
    private static final int[] COLORS = {Color.rgb(60, 203, 90), Color.rgb(245, 197, 66), Color.rgb(224, 96, 90),
            Color.rgb(79, 179, 232), Color.rgb(156, 123, 224)};

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final ArrayList<ImageView> pieces = new ArrayList<>();

    private View emitter;
    private boolean running;
    /**
     * Counts emitted pieces; the task stops reposting once this reaches SHOWER_PIECES.
     */
    private int emitted;

    private final Runnable emit = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Without an emitter a run adds and counts nothing, so the task keeps polling every
            // 120 ms until setEmitter supplies one.
            if (emitter != null) {
                emitPiece();
                emitted++;
            }
            if (emitted < SHOWER_PIECES) {
                handler.postDelayed(this, EMIT_INTERVAL);
            }
        }
    };

    public ConfettiController(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        if (running || activity == null) {
            return;
        }
        running = true;
        handler.post(emit);
    }

    public void setEmitter(View emitter) {
        this.emitter = emitter;
    }

    /** Stops emitting and takes every piece off the screen. */
    public void release() {
        running = false;
        handler.removeCallbacks(emit);
        // Walks a copy because removePiece takes each piece out of the list being walked.
        for (ImageView piece : new ArrayList<>(pieces)) {
            piece.animate().cancel();
            removePiece(piece);
        }
    }

    private void emitPiece() {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        int[] emitterPos = new int[2];
        int[] contentPos = new int[2];
        emitter.getLocationInWindow(emitterPos);
        content.getLocationInWindow(contentPos);
        int size = Math.round(DimensionUtils.dpToPixels(6 + random.nextInt(5)));

        final ImageView piece = new ImageView(activity);
        piece.setImageResource(R.drawable.confetti_green);
        piece.setColorFilter(COLORS[random.nextInt(COLORS.length)]);
        content.addView(piece, new FrameLayout.LayoutParams(size, size));
        pieces.add(piece);
        // Window positions minus the content's give coordinates inside content; x lands at a
        // random point across the emitter, with a width of at least 1 so a zero-width emitter
        // still works.
        piece.setX(emitterPos[0] - contentPos[0] + random.nextFloat() * Math.max(1, emitter.getWidth()));
        piece.setY(emitterPos[1] - contentPos[1]);

        // Falls by the content height plus its own size so it ends below the bottom edge, drifting
        // −30 to 30 dp sideways and turning to between −360 and 359 degrees over 2000 to 3499 ms.
        ViewPropertyAnimator fall = piece.animate()
                .translationYBy(content.getHeight() + size)
                .translationXBy(DimensionUtils.dpToPixels(random.nextInt(61) - 30))
                .rotation(random.nextInt(720) - 360)
                .setDuration(2000 + random.nextInt(1500));
        fall.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removePiece(piece);
            }
        });
        fall.start();
    }

    private void removePiece(ImageView piece) {
        pieces.remove(piece);
        ViewGroup parent = (ViewGroup) piece.getParent();
        // A piece already taken off has no parent, so a second call for it does nothing.
        if (parent != null) {
            parent.removeView(piece);
        }
    }
}

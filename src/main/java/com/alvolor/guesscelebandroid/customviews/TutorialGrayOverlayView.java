/*
 * Draws a dark tutorial overlay across the view, cuts padded holes over chosen targets and strokes
 * a white pointer line to each. Callers first supply target geometry through the circle and rect
 * setters and the five line setters, and each line setter call counts toward readiness. The
 * add*Highlight methods append a shape and its line to two parallel lists and request a redraw,
 * and onDraw walks both lists in insertion order. Highlights accumulate, because nothing here
 * removes them.
 */
package com.alvolor.guesscelebandroid.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

import app.model.CircleShape;
import app.model.RectShape;
import app.model.Shape;

public class TutorialGrayOverlayView extends AppCompatImageView
{
    /**
     * -1 means the height has not been looked up yet; getStatusBarHeight replaces it on its first
     * call.
     */
    private int statusBarHeight = -1;

    /**
     * Kept index-aligned with highlightPaths, since each add*Highlight appends to both.
     */
    private ArrayList<Shape> highlightShapes = new ArrayList<>();
    private ArrayList<Path> highlightPaths = new ArrayList<>();

    private CircleShape menuButtonCircle;
    private CircleShape pauseCircle;
    private RectShape iapRect;
    private RectShape powerUpLeftRect;
    private RectShape powerUpRightRect;

    private Paint lineInPaint;
    private Paint sourceInPaint;
    private Path menuButtonPath;
    private Path pausePath;
    private Path iapPath;
    private Path powerUpLeftPath;
    private Path powerUpRightPath;


    private int readyCount = 0;

    private OverlayReadyListener listener;

    public TutorialGrayOverlayView(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
    }

    public interface OverlayReadyListener
    {
        void onReady();
    }

    /**
     * Reapplies the white, round-capped stroke on every call, because onDraw resets this paint
     * after each use.
     */
    private Paint getLineInPaint()
    {
        if(lineInPaint == null)
        {
            lineInPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        lineInPaint.setStrokeWidth(4f);
        lineInPaint.setStyle(Paint.Style.STROKE);
        lineInPaint.setStrokeJoin(Paint.Join.ROUND);
        lineInPaint.setStrokeCap(Paint.Cap.ROUND);
        lineInPaint.setColor(Color.WHITE);

        return lineInPaint;
    }

    /**
     * Rebuilds the transparent SRC_IN fill on every call, including a new xfermode, because onDraw
     * resets this paint after each shape.
     */
    private Paint getSourceInPaint()
    {
        if(sourceInPaint == null)
        {
            sourceInPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        sourceInPaint.setStyle(Paint.Style.FILL);
        sourceInPaint.setColor(Color.TRANSPARENT);
        sourceInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        return sourceInPaint;
    }

    // The listener fires once all five line paths have been set
    public void notifyIfAllReady()
    {
        // Counts setter calls, not distinct lines, and fires only on an exact match with 5. The
        // listener therefore runs once, on the fifth call, and later calls stay silent. A listener
        // set after that call is never told.
        this.readyCount++;

        if(readyCount == 5 && listener != null)
        {
            listener.onReady();
        }
    }

    /**
     * Pulls each end in by 15 px vertically, so (100, 200) to (100, 400) becomes (100, 215) to
     * (100, 385). If the first point lies below the second, the ends move outward instead. close()
     * adds the return segment, which overlaps the line when stroked.
     */
    public Path createLinePath(float x1, float y1, float x2, float y2)
    {
        Path firstLinePath = new Path();

        float offset = 15f;
        firstLinePath.moveTo(x1, y1 + offset);
        firstLinePath.lineTo(x2, y2 - offset);
        firstLinePath.close();

        return firstLinePath;
    }

    public void setIapLine(float x1, float y1, float x2, float y2)
    {
        iapPath = createLinePath(x1, y1, x2, y2);
        notifyIfAllReady();
    }
    public void setMenuButtonLine(float x1, float y1, float x2, float y2)
    {
        menuButtonPath = createLinePath(x1, y1, x2, y2);
        notifyIfAllReady();
    }

    public void setPauseLine(float x1, float y1, float x2, float y2)
    {
        pausePath = createLinePath(x1, y1, x2, y2);
        notifyIfAllReady();
    }


    /**
     * Looks up the platform status_bar_height dimension once and caches it; if that resource is
     * not found, the cached value is 0.
     */
    public int getStatusBarHeight()
    {
        if(statusBarHeight == -1)
        {
            statusBarHeight = 0;

            Resources resources = getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");

            if(resourceId > 0)
            {
                statusBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        }

        return statusBarHeight;
    }

    public void setPowerUpLeftLine(float x1, float y1, float x2, float y2)
    {
        powerUpLeftPath = createLinePath(x1, y1, x2, y2);
        notifyIfAllReady();
    }

    public void setPowerUpRightLine(float x1, float y1, float x2, float y2)
    {
        powerUpRightPath = createLinePath(x1, y1, x2, y2);
        notifyIfAllReady();
    }

    //region Shapes and Paths

    public void addMenuButtonHighlight()
    {
        // Appends whatever circle and line were set earlier; onDraw uses each entry on the next
        // draw, so both must be set first.
        highlightShapes.add(menuButtonCircle);
        highlightPaths.add(menuButtonPath);

        invalidate();
    }

    public void addIapHighlight()
    {
        highlightShapes.add(iapRect);
        highlightPaths.add(iapPath);

        invalidate();
    }

    public void addPauseHighlight()
    {
        highlightShapes.add(pauseCircle);
        highlightPaths.add(pausePath);

        invalidate();
    }

    public void addPowerUpLeftHighlight()
    {
        highlightShapes.add(powerUpLeftRect);
        highlightPaths.add(powerUpLeftPath);

        invalidate();
    }

    public void addPowerUpRightHighlight()
    {
        highlightShapes.add(powerUpRightRect);
        highlightPaths.add(powerUpRightPath);

        invalidate();
    }
    //endregion

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Fills the whole view with black at alpha 225 of 255 before any holes are cut, so the
        // targets are cut out of this layer.
        canvas.drawColor(Color.argb(225, 0, 0, 0));

        for (int i = 0; i < highlightShapes.size(); i++)
        {
            Shape highlightShape = highlightShapes.get(i);

            if(highlightShape.getKind() == Shape.ShapeKind.CIRCLE)
            {
                CircleShape highlightCircle = (CircleShape) highlightShape;
                // SRC_IN with a transparent colour writes zero alpha inside the shape, which
                // clears the dim fill there. The circle is drawn 15 px larger than the stored
                // radius.
                canvas.drawCircle(highlightCircle.centerX, highlightCircle.centerY, highlightCircle.radius + 15f, getSourceInPaint());

                sourceInPaint.reset();
            }
            else if(highlightShape.getKind() == Shape.ShapeKind.RECTANGLE)
            {
                RectShape rectFShape = (RectShape)highlightShape;
                canvas.drawRect(rectFShape.getBounds(), getSourceInPaint());

                sourceInPaint.reset();
            }
        }

        for (int i = 0; i < highlightPaths.size(); i++)
        {
            // Lines are stroked after every hole is cut, so a hole never erases a line that
            // crosses it.
            canvas.drawPath(highlightPaths.get(i), getLineInPaint());
            lineInPaint.reset();
        }
    }

    public void setCircleForMenuButton(CircleShape circle)
    {
        menuButtonCircle = circle;
    }

    public void setCircleForPauseButton(CircleShape circle)
    {
        pauseCircle = circle;
    }

    public void setListener(OverlayReadyListener listener) {
        this.listener = listener;
    }

    public void setRectForIAPView(RectShape rect)
    {
        this.iapRect = rect;
    }

    public void setRectForPowerUpLeftButton(RectShape rect)
    {
        this.powerUpLeftRect = rect;
    }

    public void setRectForPowerUpRightButton(RectShape rect)
    {
        this.powerUpRightRect = rect;
    }
}

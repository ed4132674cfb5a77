package com.localytics.androidx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 *
 * Simple cross icon {@link View}. This view will simply create an 'X' like icon with two lines where the full view width
 * and height are the length of each line. Note, this view does not handle measuring.
 *
 */
class CrossIconView extends View
{
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int color = ResourceUtils.ColorUtils.getColor(this.getContext(), android.R.color.darker_gray);
    private float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                                                      CrossIconView.this.getResources().getDisplayMetrics());

    /*
     * { A == radius, B == half line thickness }
     *
     * B^2 + C^2 == A^2
     * C   == sqrt( A^2 - B^2 )
     */
    private float inset = (float) Math.sqrt( Math.pow((Math.sqrt(Math.pow(this.strokeWidth, 2) / 2)), 2) - Math.pow(this.strokeWidth / 2.0, 2) );

    protected CrossIconView(Context context)
    {
        super(context, null, 0);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Butt caps end each stroke exactly at its endpoint, and the inset depends on this.
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setColor(this.color);

        // The inset works out to half the stroke width. For example, an 8px stroke gives sqrt(32 -
        // 16) = 4px, which keeps the capped ends inside a square view.
        canvas.drawLine(this.inset, this.inset, this.getWidth() - this.inset, this.getHeight() - this.inset, this.paint);
        canvas.drawLine(this.inset, this.getHeight() - this.inset, this.getWidth() - this.inset, this.inset, this.paint);
    }
}

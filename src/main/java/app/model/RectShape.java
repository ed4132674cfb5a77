/*
 * A rectangle shape stored as an android.graphics.Rect, reporting RECTANGLE as its kind.
 */
package app.model;

import android.graphics.Rect;

public class RectShape extends Shape {

  private Rect bounds;

  public RectShape(int l, int t, int r, int b) {
    bounds = new Rect(l, t, r, b);
  }

  @Override
  public ShapeKind getKind() {
    return ShapeKind.RECTANGLE;
  }

  public int getBottom() {
    return bounds.bottom;
  }
  /**
   * Rect.centerX computes (left + right) >> 1, so left 0 and right 5 give 2.
   */
  public int getCenterX() {
    return bounds.centerX();
  }

  /**
   * Returns the stored Rect itself, so a change made through it changes this shape.
   */
  public Rect getBounds() {
    return bounds;
  }

  public int getTop() {
    return bounds.top;
  }

}

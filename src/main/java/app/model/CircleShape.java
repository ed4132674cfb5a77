/*
 * A circle given by an integer center and a float radius, reporting CIRCLE as its kind.
 */
package app.model;

public class CircleShape extends Shape {

  public int centerX;
  public int centerY;
  public float radius;

  public CircleShape(int cx, int cy, float r) {
    this.centerX = cx;
    this.centerY = cy;
    this.radius = r;
  }

  @Override
  public ShapeKind getKind() {
    return ShapeKind.CIRCLE;
  }
}

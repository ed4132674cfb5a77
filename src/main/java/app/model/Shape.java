/*
 * Base shape whose kind is NONE unless a subclass overrides getKind.
 */
package app.model;

public class Shape {
  public enum ShapeKind { RECTANGLE, CIRCLE, NONE }

  public ShapeKind getKind() {
    return ShapeKind.NONE;
  }
}

/*
 * The three roles getViewRole assigns to a view: root, obstruction or underlying.
 */
package app.overlay;

public enum ViewRole {
    ROOT_VIEW, OBSTRUCTION_VIEW, UNDERLYING_VIEW
}

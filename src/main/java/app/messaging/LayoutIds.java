/*
 * Holds a single layout resource id as a compile-time constant.
 */
package app.messaging;

public final class LayoutIds {
    public static final int layoutResId = 2130903047;
}

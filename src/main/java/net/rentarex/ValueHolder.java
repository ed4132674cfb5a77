/*
 * Mutable box carrying a parsed result; value starts as null.
 */
package net.rentarex;

public final class ValueHolder<T> {
    public T value;
}

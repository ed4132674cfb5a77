/*
 * A single-argument mapping from T to R, plus an identity implementation that returns its input.
 */
package com.localytics.androidx;

interface Function<T, R> {
    R apply(T t);

    class IdentityFunction<T> implements Function<T, T> {
        @Override
        public T apply(T t) {
            return t;
        }
    }
}

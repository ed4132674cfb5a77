/*
 * Declares a no-argument value source with a nested implementation that always returns
 * Boolean.TRUE.
 */
package com.localytics.androidx;

interface Supplier<T> {
    T get();

    class TrueSupplier implements Supplier<Boolean>{
        @Override
        public Boolean get()
        {
            return Boolean.TRUE;
        }
    }
}

package com.localytics.androidx;

/**
 * Filter test: accept returns true for values to keep.
 */
interface Predicate< T >
{
    boolean accept(final T value);

    /**
     * A "Predicate" that just lets all items through
     */
    class AcceptAll< T > implements Predicate< T >
    {
        @Override
        public boolean accept(final T value)
        {
            return true;
        }
    }
}

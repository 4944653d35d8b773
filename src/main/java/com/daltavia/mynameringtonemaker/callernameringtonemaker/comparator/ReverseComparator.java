/*
 * Swaps the arguments on each call: if the delegate gives compare(1, 2) < 0, this gives compare(1,
 * 2) > 0.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.comparator;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Reverses the order of the comparator it wraps.
 */
public class ReverseComparator implements Comparator, Serializable {

    private final Comparator delegate;

    public ReverseComparator(Comparator delegate) {
        this.delegate = delegate;
    }

    @Override
    public int compare(Object first, Object second) {
        return delegate.compare(second, first);
    }
}

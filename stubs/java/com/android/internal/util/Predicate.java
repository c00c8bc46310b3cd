/*
 * Stand-in for the hidden platform interface com.android.internal.util.Predicate, which Fresco 0.12.0 uses and
 * android-all 15 no longer has: a test on one value.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}

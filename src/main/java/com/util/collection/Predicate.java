/*
 * Single-method test that reports whether a value of type T passes a condition.
 */
package com.util.collection;

public interface Predicate<T> {
	boolean apply(T type);
}

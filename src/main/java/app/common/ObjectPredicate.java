/*
 * Single-method test that reports whether an object satisfies a condition.
 */
package app.common;

public interface ObjectPredicate {
  boolean apply(Object obj);
}

/*
 * A Condition subtype declaring a test method over items of type T.
 */
package app.listener;

import app.condition.Condition;

public interface TypedPredicate<T> extends Condition<T> {
  boolean test(T item);
}

/*
 * Holds one value, fixed at construction, and hands it back through get2().
 */
package com.valnezo.data;

public class ValueHolder<T> {
  private final T value;

  public ValueHolder(T value) {
    this.value = value;
  }

  public T get2() {
    return value;
  }
}

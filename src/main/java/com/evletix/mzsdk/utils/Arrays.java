/*
 * Null-safe linear membership test for object arrays, using equals.
 */
package com.evletix.mzsdk.utils;

public class Arrays
{
  public static <T> boolean contain(T[] array, T item) {
    for (T element : array) {
      // null matches only null. The array itself must be non-null.
      if (element == null ? item == null : element.equals(item)) {
        return true;
      }
    }
    return false;
  }
}

/*
 * Makes BinaryComparator's test true only when value1 is strictly less than value2.
 */
package app.core;

public final class LessThanComparator extends BinaryComparator {
  @Override
  protected final boolean compare(double value1, double value2) {
    return value1 < value2;
  }
}

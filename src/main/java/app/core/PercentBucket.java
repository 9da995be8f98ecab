/*
 * Holds an immutable named bucket, made of minimum and maximum bounds, a percent and a count, with
 * value equality over all five fields, a matching hash and a readable string form.
 */
package app.core;

public final class PercentBucket {
  public final String name;
  public final double minBound;
  public final double maxBound;
  public final double percent;
  public final int count;

  public PercentBucket(final String name, final double minBound,
                       final double maxBound, final double percent, final int count) {
    this.name = name;
    this.minBound = minBound;
    this.maxBound = maxBound;
    this.percent = percent;
    this.count = count;
  }

  @Override
  public final boolean equals(Object object) {
    if (!(object instanceof PercentBucket)) {
      return false;
    }

    PercentBucket other = (PercentBucket) object;

    // Bounds use ==, so a NaN bound never matches and 0.0 matches -0.0, while percent uses
    // Double.compare, where NaN matches NaN and 0.0 differs from -0.0; null or another type gives
    // false.
    return (ObjectUtils.equal(name, other.name)
        && maxBound == other.maxBound
        && minBound == other.minBound
        && count == other.count
        && Double.compare(percent, other.percent) == 0);
  }

  @Override
  public final int hashCode() {
    return ObjectUtils.hashCode(name, maxBound, minBound, percent, count);
  }

  @Override
  public final String toString() {
    return ObjectUtils.toStringHelper(this)
        .add("name", name)
        .add("minBound", minBound)
        .add("maxBound", maxBound)
        .add("percent", percent)
        .add("count", count)
        .toString();
  }
}

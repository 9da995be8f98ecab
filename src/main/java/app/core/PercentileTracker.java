/*
 * Keeps a sliding window of weighted float samples whose total weight is capped at maxWeight, and
 * answers weighted percentile queries over that window. All samples live in one list that is
 * re-sorted lazily: by insertion index before an add, so the oldest is at the front for trimming,
 * and by value before a query. sortState records which order is current. Removed sample objects go
 * into a pool of up to five, and later adds reuse them.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class PercentileTracker {
    private static final Comparator BY_INDEX;
    private static final Comparator BY_VALUE;
    /**
     * Insertion counter that gives the index order used for trimming; reset sets it back to 0.
     */
    private int nextIndex;
    /**
     * Sum of the weights of the listed samples; each add trims the window until this is at most
     * maxWeight.
     */
    private int totalWeight;
    private final ArrayList samples;
    private final WeightedSample[] pool;
    private final int maxWeight;
    private int poolSize;
    /**
     * -1 means unsorted, 0 sorted by value and 1 sorted by insertion index.
     */
    private int sortState;
    
    static {
        BY_INDEX = SampleIndexComparator.INSTANCE;
        BY_VALUE = SampleValueComparator.INSTANCE;
    }
    
    public PercentileTracker(final int maxWeight) {
        this.maxWeight = maxWeight;
        this.pool = new WeightedSample[5];
        this.samples = new ArrayList();
        this.sortState = -1;
    }
    
    // Returns the value at the given fraction of the total weight.
    public final float percentile(final float fraction) {
        if (this.sortState != 0) {
            Collections.sort(this.samples, PercentileTracker.BY_VALUE);
            this.sortState = 0;
        }
        // Target weight. For example, weights 2, 3 and 5 in value order with fraction 0.5 give a
        // target of 5, which is reached at the second sample (2 + 3), so that sample's value is
        // returned.
        final float half = this.totalWeight * fraction;
        int i = 0;
        int weightSum = 0;
        while (i < this.samples.size()) {
            final WeightedSample sample = (WeightedSample) this.samples.get(i);
            weightSum += sample.weight;
            if (weightSum >= half) {
                return sample.value;
            }
            ++i;
        }
        // Reached only when the running weight never reaches the target; no samples yields NaN.
        if (this.samples.isEmpty()) {
            return Float.NaN;
        }
        final ArrayList samples = this.samples;
        return ((WeightedSample) samples.get(samples.size() - 1)).value;
    }
    
    public final void add(final int weight, final float value) {
        if (this.sortState != 1) {
            Collections.sort(this.samples, PercentileTracker.BY_INDEX);
            this.sortState = 1;
        }
        WeightedSample sample;
        // Takes an object from the pool when one is available; otherwise allocates a new one.
        if (this.poolSize > 0) {
            final WeightedSample[] pool = this.pool;
            final int poolSize = this.poolSize - 1;
            this.poolSize = poolSize;
            sample = pool[poolSize];
        }
        else {
            sample = new WeightedSample(null);
        }
        sample.index = this.nextIndex++;
        sample.weight = weight;
        sample.value = value;
        this.samples.add(sample);
        this.totalWeight += weight;
        // Drop or shrink the oldest samples until the total weight is at most maxWeight.
        while (this.totalWeight > this.maxWeight) {
            // With maxWeight 10, a total of 12 and an oldest weight of 5, the excess is 2, so the
            // oldest shrinks to 3 and the total becomes 10. An oldest weight of 1 would be removed
            // instead, and the loop would repeat with an excess of 1.
            final int excess = this.totalWeight - this.maxWeight;
            final WeightedSample oldest = (WeightedSample) this.samples.get(0);
            final int oldestWeight = oldest.weight;
            if (oldestWeight <= excess) {
                this.totalWeight -= oldestWeight;
                this.samples.remove(0);
                // When the pool is full, the removed sample is discarded and trimming continues.
                if (this.poolSize >= 5) {
                    continue;
                }
                this.pool[this.poolSize++] = oldest;
            }
            else {
                oldest.weight = oldestWeight - excess;
                this.totalWeight -= excess;
            }
        }
    }
    
    public final void reset() {
        // Cleared samples are not returned to the pool; the pool and its size stay as they were.
        this.samples.clear();
        this.sortState = -1;
        this.nextIndex = 0;
        this.totalWeight = 0;
    }
}

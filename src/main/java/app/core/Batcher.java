/*
 * Splits a list into consecutive sublists of at most a given size and hands each one to a callback
 * in order.
 */
package app.core;

import java.util.List;

public final class Batcher {    
    // Runs actions in a batch.
    static <T> void batch(int batchSize, List<T> list, BooleanCallback<List<T>> run) {
        if (batchSize == 0) throw new IllegalArgumentException("Failed to run batched! 'batchSize' must be greater than zero.");

        // For example, 2500 items with the default 999 give ceil(2500/999)=3 batches: 999, 999 and
        // 502 items. An empty list gives no batches, so the callback is never called.
        int numBatches = (int) Math.ceil((double) list.size() / batchSize);

        for (int i = 0; i < numBatches; i++) {
            int offset = i * batchSize;
            run.accept(list.subList(offset, Math.min(list.size() - offset, batchSize) + offset));
        }
    }

    public static <T> void batch(List<T> list, BooleanCallback<List<T>> run) {
        Batcher.batch(999, list, run);
    }
}

/*
 * Reuses byte arrays within a total byte budget. Each pooled array is tracked twice: in return
 * order, so trim drops the oldest first, and in ascending length order, so getBuffer can hand out
 * the smallest array that fits. currentSize is the sum of the lengths of all pooled arrays, and
 * every method that changes the lists is synchronized on the pool.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ByteArrayPool {
    private final List<byte[]> recentlyUsed = new ArrayList<>();
    private final List<byte[]> sortedBySize = new ArrayList<>(64);
    private int currentSize = 0;
    private final int sizeLimit;

    protected static final Comparator<byte[]> SIZE_COMPARATOR = new LengthComparator();

    private final synchronized void trim() {
        // Evicts the oldest returned buffers until the total is at most sizeLimit bytes.
        while (currentSize > sizeLimit) {
            byte[] buffer = recentlyUsed.remove(0);
            sortedBySize.remove(buffer);
            currentSize -= buffer.length;
        }
    }

    public final synchronized void returnBuffer(byte[] buffer) {
        // Null arrays and arrays longer than sizeLimit bytes are never pooled.
        if (buffer == null || buffer.length > sizeLimit) {
            return;
        }
        recentlyUsed.add(buffer);
        // A miss gives -(p+1), which is turned back into the insertion point p that keeps
        // sortedBySize ascending; for example, -3 becomes 2.
        int pos = Collections.binarySearch(sortedBySize, buffer, SIZE_COMPARATOR);
        if (pos < 0) {
            pos = -pos - 1;
        }
        sortedBySize.add(pos, buffer);
        currentSize += buffer.length;
        trim();
    }

    public final synchronized byte[] getBuffer(int len) {
        int bufferSize = 0;
        while (bufferSize < sortedBySize.size()) {
            byte[] buffer = sortedBySize.get(bufferSize);
            if (buffer.length >= len) {
                currentSize -= buffer.length;
                sortedBySize.remove(bufferSize);
                recentlyUsed.remove(buffer);
                return buffer;
            }
            bufferSize++;
        }

        // Nothing pooled is long enough, so a fresh array of exactly len bytes is returned; pooled
        // hits may be longer than len.
        return new byte[len];
    }

    public ByteArrayPool(int maxSize) {
        this.sizeLimit = maxSize;
    }
}

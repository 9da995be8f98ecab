/*
 * Pool of fixed 65536-byte allocations that keeps released ones on a stack for reuse. allocate
 * pops from the stack or creates a new buffer, while release and releaseAll push buffers back and
 * wake threads waiting on the pool's monitor. setTargetSize and trim drop cached buffers beyond
 * what the target size still needs. allocatedCount counts buffers handed out and not yet returned,
 * and all of this state is guarded by the instance lock.
 */
package app.core;

import java.util.Arrays;

public final class BufferPool
{
    private int targetSize;
    private int availableCount;
    /**
     * Stack of reusable allocations: slots below availableCount hold buffers and the slots above
     * are null.
     */
    private Allocation[] availableAllocations;
    private int allocatedCount;
    
    public BufferPool(final boolean flag, final int size) {
        super();
        this.availableCount = 0;
        this.availableAllocations = new Allocation[100];
    }
    
    public final synchronized int getAllocatedBytes() {
        return this.allocatedCount * 65536;
    }
    
    public final Allocation allocate() {
        synchronized (this) {
            ++this.allocatedCount;
            if (this.availableCount > 0) {
                final Allocation[] availableAllocations = this.availableAllocations;
                final int index = this.availableCount - 1;
                this.availableCount = index;
                final Allocation allocation = availableAllocations[index];
                availableAllocations[index] = null;
                return allocation;
            }
            final Allocation allocation = new Allocation(new byte[65536], 0);
            // Doubles the array once outstanding allocations exceed its length, so there is a slot
            // for every buffer that later comes back; e.g. the 101st outstanding allocation grows
            // 100 slots to 200.
            if (this.allocatedCount > this.availableAllocations.length) {
                this.availableAllocations = Arrays.copyOf(this.availableAllocations, this.availableAllocations.length + this.availableAllocations.length);
            }
            return allocation;
        }
    }
    
    public final synchronized void release(final Allocation allocation) {
        this.availableAllocations[this.availableCount++] = allocation;
        --this.allocatedCount;
        // Wakes threads blocked in wait on this pool's monitor so they can retry after a buffer
        // returns.
        this.notifyAll();
    }
    
    public final synchronized void releaseAll(Duplicable node) {
        while (node != null) {
            this.availableAllocations[this.availableCount++] = node.getAllocation();
            --this.allocatedCount;
            node = node.next();
        }
        this.notifyAll();
    }
    
    public final synchronized void clear() {
        // Drops to a zero target, which runs trim only if the previous target was positive.
        this.setTargetSize(0);
    }
    
    public final synchronized void setTargetSize(final int targetSize) {
        final int previousTargetSize = this.targetSize;
        this.targetSize = targetSize;
        if (targetSize < previousTargetSize) {
            this.trim();
        }
    }
    
    public final synchronized void trim() {
        // Keeps only as many cached buffers as the target still needs beyond those handed out: if
        // ceilDivide gives 4 and 1 buffer is out, at most 3 stay cached; a negative difference
        // clamps to 0.
        final int max = Math.max(0, MathUtils.ceilDivide(this.targetSize, 65536) - this.allocatedCount);
        if (max >= this.availableCount) {
            return;
        }
        // Nulls the dropped slots so their byte arrays are no longer referenced by the pool.
        Arrays.fill(this.availableAllocations, max, this.availableCount, null);
        this.availableCount = max;
    }
}

/*
 * Sort key for a track format built from two flags, default selection and format support.
 */
package app.core;

final class PrioritizedItem implements Comparable {
    private final boolean isDefault;
    private final boolean isSupported;

    public PrioritizedItem(TrackFormat trackFormat, int formatSupport) {
        // Bit 0 of selectionFlags marks the default; e.g. 5 (binary 101) gives true and 4 gives
        // false.
        this.isDefault = (trackFormat.selectionFlags & 1) == 1;
        this.isSupported = TrackUtil.isSupported(formatSupport, false);
    }

    /**
     * The chain compares isSupported before isDefault, so isDefault matters only when both items
     * agree on support.
     */
    public final int compare(PrioritizedItem priority) {
        return ComparisonChain.start()
                .compareFalseFirst(this.isSupported, priority.isSupported)
                .compareFalseFirst(this.isDefault, priority.isDefault)
                .result();
    }

    @Override
    public final int compareTo(Object o) {
        return compare((PrioritizedItem) o);
    }
}

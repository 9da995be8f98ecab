/*
 * An immutable pair of lower and upper RangeEndpoint values, with value equality and a bracketed
 * text form.
 */
package app.core;

public final class RangePair {
    public final RangeEndpoint lower;
    public final RangeEndpoint upper;

    public RangePair(RangeEndpoint lower, RangeEndpoint upper) {
        this.lower = lower;
        this.upper = upper;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object != null && RangePair.class == object.getClass()) {
            RangePair other = (RangePair) object;
            RangeEndpoint thisLower = this.lower;
            RangeEndpoint otherLower = other.lower;
            // Both endpoints must be non-null here, and also in hashCode and toString, because
            // each of them calls methods on the endpoints.
            if (!thisLower.equals(otherLower) || !this.upper.equals(other.upper)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the hashes as lower * 31 + upper, consistent with equals comparing both
        // endpoints.
        return this.upper.hashCode() + (this.lower.hashCode() * 31);
    }

    @Override
    public final String toString() {
        RangeEndpoint lowerEndpoint = this.lower;
        RangeEndpoint upperEndpoint = this.upper;
        String lowerText = lowerEndpoint.toString();
        // When the endpoints are equal, only one is printed, as in "[a]"; distinct endpoints print
        // as "[a, b]".
        String strConcat = lowerEndpoint.equals(upperEndpoint) ? "" : ", ".concat(upperEndpoint.toString());
        StringBuilder sb2 = new StringBuilder("[");
        sb2.append(lowerText);
        sb2.append(strConcat);
        sb2.append("]");
        return sb2.toString();
    }
}

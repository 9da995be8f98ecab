package app.core;

/**
 * Immutable width and height value whose equality and hash depend only on those two fields.
 */
public final class Dimensions {

    public static final Dimensions EMPTY = new Dimensions(0, 0, 0);

    public static final Lookup LOOKUP = Lookups.DEFAULT;

    public final int base;
    public final int width;
    public final int height;

    public Dimensions(
            int offset,
            int width,
            int height) {
        this.base = 0;
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Dimensions)) {
            return false;
        }
        Dimensions l = (Dimensions) obj;
        int offset1 = l.base;
        // Only width and height decide equality; base plays no part.
        return (this.width == l.width
                && this.height == l.height);
    }

    @Override
    public final int hashCode() {
        // This uses the same two fields as equals, so equal values hash alike. For example, width
        // 2 and height 3 give (2 + 16337) * 31 + 3 = 506512.
        int l = (this.width + 16337) * 31;
        return l + this.height;
    }
}

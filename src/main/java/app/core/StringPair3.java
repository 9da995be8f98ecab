/*
 * An immutable pair of strings with value equality, where either component may be null.
 */
package app.core;

final class StringPair3 {
    public final String first;
    public final String second;

    public StringPair3(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StringPair3)) return false;
        StringPair3 that = (StringPair3) o;
        return java.util.Objects.equals(first, that.first)
                && java.util.Objects.equals(second, that.second);
    }

    @Override
    public final int hashCode() {
        // Concatenation lets pairs such as ("ab","c") and ("a","bc") share a hash. Equal pairs
        // always share one, as equals requires.
        return String.valueOf(first).concat(String.valueOf(second)).hashCode();
    }
}

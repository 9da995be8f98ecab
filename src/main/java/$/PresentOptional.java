/*
 * Holds a value known to be present. or ignores its fallback and returns that value. transform
 * wraps the function's result in a new PresentOptional, and Preconditions rejects a null result.
 * Equality, hash and text all delegate to the held value.
 */
package $;

final class PresentOptional extends Optional {
    private final Object reference;

    PresentOptional(Object reference) {
        this.reference = reference;
    }

    @Override
    public final Optional transform(Function function) {
        Object obj = function.apply(this.reference);
        Preconditions.checkNotNull(obj, "the Function passed to Optional.transform() must not return null.");
        return new PresentOptional(obj);
    }

    @Override
    public final Object or(Object obj) {
        return this.reference;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof PresentOptional) {
            PresentOptional presentOptional = (PresentOptional) obj;
            // Equal only to another PresentOptional whose held value is equal.
            return this.reference.equals(presentOptional.reference);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.reference.hashCode() + 1502476572;
    }

    @Override
    public final String toString() {
        String valueOf = String.valueOf(this.reference);
        // Capacity 13 is the 12 characters of "Optional.of(" plus ")", e.g. reference x gives
        // Optional.of(x).
        StringBuilder sb = new StringBuilder(valueOf.length() + 13);
        sb.append("Optional.of(");
        sb.append(valueOf);
        sb.append(")");
        return sb.toString();
    }
}

/*
 * Pairs a name with a number and exposes both through the base class getters. It equals another
 * IdPair only when both fields match.
 */
package app.core;

public final class IdPair extends BaseIdPair {
    private final int number;
    private final String name;

    public IdPair(String applicationId, int version) {
        this.name = applicationId;
        this.number = version;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final boolean equals(Object object) {
        if (object != null && object instanceof IdPair) {
            IdPair nm = (IdPair) object;
            // Both name and number must match; null and objects of any other class are unequal.
            if (EqualityUtil.equal(this.name, nm.name) && EqualityUtil.equal(this.number, nm.number)) {
                return true;
            }
        }

        return false;
    }
}

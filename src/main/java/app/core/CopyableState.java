/*
 * Holds a mutable count and flag and hands out field-by-field copies through clone; the
 * AssertionError path cannot run because the class is Cloneable.
 */
package app.core;

public final class CopyableState implements Cloneable {
    public int count;
    public boolean flag;

    @Override
    public final CopyableState clone() {
        try {
            return (CopyableState) super.clone();
        } catch (CloneNotSupportedException unused) {
            throw new AssertionError();
        }
    }
}

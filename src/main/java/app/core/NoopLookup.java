/*
 * Lookup with no members, available as the single INSTANCE because the constructor is private.
 */
package app.core;

public final class NoopLookup implements Lookup {
    public static final NoopLookup INSTANCE = new NoopLookup();

    private NoopLookup() {}
}

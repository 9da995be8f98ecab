/*
 * Singleton char predicate named "CharMatcher.none()"; its matches method throws on every call by
 * executing throw null.
 */
package app.core;

final class NoneCharMatcher extends NamedCharPredicate {
    static final NoneCharMatcher INSTANCE = new NoneCharMatcher();

    @Override
    public final boolean matches(char c) {
        throw null;
    }

    private NoneCharMatcher() {
        super("CharMatcher.none()");
    }
}

/*
 * Turns the string from the wrapped provider into a key through KeyUtils.fromString on each get().
 */
package app.core;

public final class KeyProvider implements Provider2 {
    private final DependencyProvider provider;

    public KeyProvider(DependencyProvider provider) {
        this.provider = provider;
    }

    @Override
    public final Object get() {
        // A value that is not a String fails this cast with ClassCastException.
        String entropy = (String) this.provider.get();
        return KeyUtils.fromString(entropy);
    }
}

/*
 * Stateless Lookup implementation exposed as the single shared INSTANCE; the private constructor
 * blocks other instances.
 */
package app.core;

public final class DefaultPolicy implements Lookup {
    public static final DefaultPolicy INSTANCE = new DefaultPolicy();

    private DefaultPolicy() {
    }
}

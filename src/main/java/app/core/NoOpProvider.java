/*
 * Singleton with a private constructor, so INSTANCE is the only instance; it declares no members
 * of its own.
 */
package app.core;

public final class NoOpProvider implements Marker6 {
    public static final NoOpProvider INSTANCE = new NoOpProvider();
    
    private NoOpProvider() {
    }
}

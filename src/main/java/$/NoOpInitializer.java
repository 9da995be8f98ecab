/*
 * Holds one static initialize method that does nothing when called.
 */
package $;

public final class NoOpInitializer {
    public static void initialize() {}
}

package app.core;

/**
 * Anything with CharSequence
 */
public interface TextProvider {
    /**
     * Returns this object's text as any CharSequence implementation.
     */
    CharSequence text();
}

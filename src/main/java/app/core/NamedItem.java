/*
 * Contract for objects that expose a name as a string.
 */
package app.core;

public interface NamedItem {
    String getName();
}

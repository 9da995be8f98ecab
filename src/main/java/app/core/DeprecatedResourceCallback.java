/*
 * Deprecated ResourceCallback base whose handle ignores its argument and does nothing.
 */
package app.core;

@Deprecated
public abstract class DeprecatedResourceCallback<ResourceT> implements ResourceCallback<ResourceT> {
    public void handle(final Object o) {
    }
}

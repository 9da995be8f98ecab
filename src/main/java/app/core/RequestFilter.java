/*
 * Decides whether a view event with its layout data is accepted.
 */
package app.core;

public interface RequestFilter {
    boolean accept(ViewEvent event, LayoutData data);
}

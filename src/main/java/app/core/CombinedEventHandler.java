/*
 * Joins the primary and secondary event handler contracts into one type and adds no methods.
 */
package app.core;

public interface CombinedEventHandler extends PrimaryEventHandler, SecondaryEventHandler {
}

/*
 * Declares an empty final class carrying no fields or methods.
 */
package app.core;

public final class ViewConstants {}

/*
 * Empty final class that declares no fields or methods, only its type.
 */
package app.core;

public final class UnusedHolderA {}

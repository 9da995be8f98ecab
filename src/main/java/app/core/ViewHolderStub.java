/*
 * Final class with no fields or methods; it holds no state or behavior.
 */
package app.core;

public final class ViewHolderStub {}

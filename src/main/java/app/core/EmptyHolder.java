package app.core;

/**
 * Final class with no fields or methods; it holds no state.
 * Declares no fields or methods, so its instances carry no state.
 */
public final class EmptyHolder {
}

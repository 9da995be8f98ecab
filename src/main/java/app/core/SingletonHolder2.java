package app.core;

/**
 * Holds one eagerly created HeldInstance and returns that same object on every call.
 */
final class SingletonHolder2 {
    private static final HeldInstance INSTANCE = new HeldInstance();

    static HeldInstance getInstance() {
        return INSTANCE;
    }
}

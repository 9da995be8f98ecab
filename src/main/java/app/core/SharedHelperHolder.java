/*
 * Holds one SharedHelper, created when this class is first initialized and returned on every call.
 */
package app.core;

final class SharedHelperHolder {
    private static final SharedHelper INSTANCE = new SharedHelper();

    static SharedHelper getInstance() {
        return INSTANCE;
    }
}

/*
 * Holds one SharedService, created when this class is first initialized and returned on every
 * call.
 */
package app.core;

final class SharedServiceHolder {
    private static final SharedService INSTANCE = new SharedService();

    static SharedService getInstance() {
        return INSTANCE;
    }
}

/*
 * Holds one instance, created eagerly when the class is initialized.
 */
package app.core;

final class SingletonHolder {
    private static final SingletonInstance instance = new SingletonInstance();

    static SingletonInstance getInstance() {
        return instance;
    }
}

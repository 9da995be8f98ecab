/*
 * Stateless Marker6 singleton, used through INSTANCE.
 */
package app.core;

public final class Holder implements Marker6 {
    public static final Holder INSTANCE = new Holder();

    /**
     * Private, so INSTANCE is the only object.
     */
    private Holder() {
    }
}

package app.core;

public final class Holder implements Marker6 {
    /**
     * The only instance, because the constructor is private.
     */
    public static final Holder INSTANCE = new Holder();

    private Holder() {
    }
}

/*
 * Single shared instance of a Marker6 type, reachable only through INSTANCE.
 */
package $;

public final class Singleton3 implements Marker6 {

    public static final Singleton3 INSTANCE = new Singleton3();

    private Singleton3() {
        // Singleton
    }
}

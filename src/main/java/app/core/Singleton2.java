/*
 * Exposes one shared instance through INSTANCE; the private constructor stops any other instance
 * from being made.
 */
package app.core;

public final class Singleton2 implements Marker6, Lookup {
   public static final Singleton2 INSTANCE = new Singleton2();

   private Singleton2() {
   }
}

package app.core;

public final class Singleton2 implements Lookup {
  /**
   * The only instance; the private constructor prevents any other.
   */
  public static final Singleton2 INSTANCE = new Singleton2();

  private Singleton2() {}
}

package app.core;

/**
 * Single eagerly created Lookup implementation; the private constructor prevents instances from
 * outside the class.
 */
public final class SharedInstance implements Lookup {

  public static final SharedInstance INSTANCE = new SharedInstance();

  private SharedInstance() {
  }

}

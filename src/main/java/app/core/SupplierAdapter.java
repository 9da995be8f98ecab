/*
 * Exposes a TokenSupplier as a Provider2; each get returns whatever the supplier yields.
 */
package app.core;

public final class SupplierAdapter implements Provider2 {
  private final TokenSupplier tokenSupplier;

  public SupplierAdapter(TokenSupplier tokenSupplier) {
    this.tokenSupplier = tokenSupplier;
  }

  @Override
  public final Object get() {
    return tokenSupplier.get();
  }
}

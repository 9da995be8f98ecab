/*
 * Converts any input to the same future given at construction; the input value plays no part.
 */
package app.core;

public final class ConstantCallback implements Converter2 {
  public final ListenableFuture future;

  public ConstantCallback(ListenableFuture future) {
    this.future = future;
  }

  @Override
  public final ListenableFuture convert(Object obj) {
    return future;
  }
}

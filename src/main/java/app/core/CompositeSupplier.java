/*
 * Builds a new CompositeConfig on each get() call from five providers. The first three and the
 * fifth are cast and queried, while the fourth is passed on as the provider itself.
 */
package app.core;

public final class CompositeSupplier implements Provider2 {
   private final DependencyProvider firstProvider;
   private final DependencyProvider secondProvider;
   private final DependencyProvider thirdProvider;
   private final DependencyProvider fourthProvider;
   private final DependencyProvider fifthProvider;

   public CompositeSupplier(DependencyProvider firstProvider, DependencyProvider secondProvider, DependencyProvider thirdProvider, DependencyProvider fourthProvider, DependencyProvider fifthProvider) {
      this.firstProvider = firstProvider;
      this.secondProvider = secondProvider;
      this.thirdProvider = thirdProvider;
      this.fourthProvider = fourthProvider;
      this.fifthProvider = fifthProvider;
   }

   @Override
   public final Object get() {
      // A provider wired in the wrong position throws ClassCastException here, on the first get()
      // rather than at construction.
      return new CompositeConfig(((MapProvider) this.firstProvider).get(), ((MapProvider) this.secondProvider).get(), ((MapProvider) this.thirdProvider).get(), this.fourthProvider, ((ServiceProvider) this.fifthProvider).get());
   }
}

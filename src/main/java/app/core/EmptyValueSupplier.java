/*
 * A singleton FutureSupplier that returns an already-completed future holding
 * EmptyValueFactory.INSTANCE and reports priority 0.
 */
package app.core;

public final class EmptyValueSupplier implements FutureSupplier {

    public static final EmptyValueSupplier INSTANCE = new EmptyValueSupplier();

    /**
     * The private constructor keeps INSTANCE as the only instance.
     */
    private EmptyValueSupplier() {
    }

    @Override
    public final ListenableFuture get() {
        return FutureUtils.immediateFuture(EmptyValueFactory.INSTANCE);
    }

    @Override
    public final int getPriority() {
        return 0;
    }
}

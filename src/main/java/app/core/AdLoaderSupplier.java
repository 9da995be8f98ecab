/*
 * Provider whose get always returns the AD_LOADER ad format after a non-null check; instances come
 * from a holder.
 */
package app.core;

public final class AdLoaderSupplier implements Provider2 {

    public static AdLoaderSupplier getInstance() {
        return AdLoaderSupplierHolder.getInstance();
    }

    @Override
    public final Object get() {
        AdFormat format = AdFormat.AD_LOADER;
        Preconditions2.checkNotNull(format);
        return format;
    }
}

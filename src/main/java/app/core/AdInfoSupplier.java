/*
 * Returns the AdInfo fetched fresh from the wrapped source on every call, after passing it to
 * NullChecks.checkNotNull; zzb and get behave the same.
 */
package app.core;

public final class AdInfoSupplier implements Provider2 {
    private final AdInfoSource source;

    public AdInfoSupplier(AdInfoSource adInfo) {
        this.source = adInfo;
    }

    @Override
    public final Object zzb() {
        AdInfo info = source.getAdInfo();
        NullChecks.checkNotNull(info);
        return info;
    }

    public final AdInfo get() {
        AdInfo info = source.getAdInfo();
        NullChecks.checkNotNull(info);
        return info;
    }
}

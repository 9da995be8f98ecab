/*
 * On the given executor, produces a RequesterTypeSignal flagged true when the normalized requester
 * type equals "requester_type_2"; zza reports the fixed value 21.
 */
package app.core;

public final class RequesterTypeProvider implements SignalProvider {

    private final Executor2 executor;
    private final AdContext adContext;

    RequesterTypeProvider(Executor2 executor, AdContext adContext) {
        this.executor = executor;
        this.adContext = adContext;
    }

    @Override
    public final ListenableFuture zzb() {
        return executor.submit(
                () -> new RequesterTypeSignal("requester_type_2".equals(StringHelper.normalize(adContext.requesterType))));
    }

    @Override
    public final int zza() {
        return 21;
    }
}

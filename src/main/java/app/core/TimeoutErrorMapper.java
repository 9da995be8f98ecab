/*
 * Maps any input to an already failed future holding a zzeas created with code 5; one shared
 * instance serves every caller.
 */
package app.core;

import com.google.android.gms.internal.ads.zzeas;

public final class TimeoutErrorMapper implements Converter2 {
    public static final TimeoutErrorMapper INSTANCE = new TimeoutErrorMapper();

    @Override
    public final ListenableFuture convert(Object obj) {
        return FutureUtils.immediateFailure(new zzeas(5));
    }

    private TimeoutErrorMapper() {}
}

/*
 * Async step that checks a required value. A non-null input passes the stored future through, and
 * null yields an already-failed future carrying a zzeka error with code 1.
 */
package $;

import com.google.android.gms.internal.ads.zzeka;

public final class RequiredValueMapper implements AsyncTransform {
    public final AdFuture future;

    public RequiredValueMapper(AdFuture future) {
        this.future = future;
    }

    @Override
    public final AdFuture apply(Object value) {
        AdFuture future = this.future;
        if (value != null) {
            return future;
        }

        return FutureUtils.immediateFailedFuture(new zzeka(1, "Retrieve required value in native ad response failed."));
    }
}

/*
 * Keeps an on/off tracing flag for one key and starts or stops AdSdkTracing whenever the flag
 * changes. State snapshots drive it through onStateChanged, which passes the snapshot's active
 * value to setEnabled. Changes run under a private lock. Nothing happens when tracing is
 * unsupported for the context.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

public final class AnalyticsToggle implements StateObserver {
    private final Context context;
    private final String key;
    private boolean enabled;
    private final Object lock;

    public AnalyticsToggle(Context context, String key) {
        // Prefers the application context and falls back to the given context only when
        // getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.key = key;
        this.enabled = false;
        this.lock = new Object();
    }

    @Override
    public final void onStateChanged(StateSnapshot snapshot) {
        setEnabled(snapshot.active);
    }

    public final String getKey() {
        return this.key;
    }

    public final void setEnabled(boolean enabled) {
        // When tracing is unsupported the flag is left as it was, so a later call on a supported
        // context still compares against the old value.
        if (!AdSdkTracing.getInstance().isSupported(this.context)) {
            return;
        }
        synchronized (this.lock) {
            if (this.enabled != enabled) {
                this.enabled = enabled;
                // A null or empty key still updates the flag but starts or stops no tracing.
                if (!TextUtils.isEmpty(this.key)) {
                    if (this.enabled) {
                        AdSdkTracing.getInstance().startTracing(this.context, this.key);
                    } else {
                        AdSdkTracing.getInstance().stopTracing(this.context, this.key);
                    }
                }
            }
        }
    }
}

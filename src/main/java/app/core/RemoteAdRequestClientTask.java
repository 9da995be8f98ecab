/*
 * Requests an ad from a remote service once a connection exists, and records a result of zzecu(1)
 * if the connection or request fails.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.internal.ads.zzecu;

public final class RemoteAdRequestClientTask extends ClientTask {
    public RemoteAdRequestClientTask(Context context) {
        Looper serviceThread = AdSdkTracing.getServices().getLooper();
        // The task passes itself for both callback parameters, so it receives onConnected and
        // onConnectionFailed.
        client = new ConnectionClient(context, serviceThread, this, this);
    }

    @Override
    public final void onConnected(Bundle bundle) {
        synchronized (lock) {
            // The requested flag under the lock sends at most one request per task, even if
            // onConnected runs more than once.
            if (!requested) {
                requested = true;
                try {
                    client.getService().requestAd(adRequest, new RemoteAdCallback(this));
                } catch (RemoteException | IllegalArgumentException e) {
                    result.setResult(new zzecu(1));
                } catch (Throwable th) {
                    AdSdkTracing.getErrorReporter()
                            .reportError(th, "RemoteAdRequestClientTask.onConnected");
                    result.setResult(new zzecu(1));
                }
            }
        }
    }

    /**
     * Does not take the lock or check requested; it always sets the result.
     */
    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        Logger2.warn("Cannot connect to remote service, fallback to local instance.");
        result.setResult(new zzecu(1));
    }
}

/*
 * Signal source of type 46. It builds the SDK version JSON once at construction, and when asked
 * returns an already completed future whose writer adds that JSON under "gms_sdk_env" to a given
 * object.
 */
package app.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

final class VersionConstantsSignal implements SignalSource {
    private final JSONObject constants;

    VersionConstantsSignal(Context context) {
        this.constants = SdkVersionConstants.build(context);
    }

    @Override
    public final int getSignalType() {
        return 46;
    }

    @Override
    public final ListenableFuture produceSignal() {
        return FutureUtils.immediateFuture((SignalWriter) obj -> {
            JSONObject jSONObject = (JSONObject) obj;
            try {
                jSONObject.put("gms_sdk_env", constants);
            } catch (JSONException e) {
                Log2.error("Failed putting version constants.");
            }
        });
    }
}

/*
 * Callback for a single result or a failure; the one-argument onResult forwards to the
 * two-argument form with null options.
 */
package app.core;

import android.annotation.SuppressLint;

public abstract class ResultCallback<I> {
    public abstract void onFailure();

    public abstract void onResult(@SuppressLint({"UnknownNullness"}) I i, CallbackOptions options);

    public void onResult(@SuppressLint({"UnknownNullness"}) I i) {
        onResult(i, null);
    }
}

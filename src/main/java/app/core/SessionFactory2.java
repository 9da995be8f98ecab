/*
 * The static create method passes its five arguments, in order, to a new RemoteAdInterstitial and
 * returns it.
 */
package app.core;

import android.content.Context;

public final class SessionFactory2 implements Provider2 {

    public static RemoteAdInterstitial create(long waitTime, Context context, LogEventListener logEventListener, SessionProvider sessionProvider, String appId) {
        return new RemoteAdInterstitial(waitTime,context,logEventListener, sessionProvider, appId);
    }
}

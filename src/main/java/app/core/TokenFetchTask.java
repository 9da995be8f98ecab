/*
 * Reads the current session token value through AdSdkTracing and passes it to onSuccess when it is
 * non-null and non-empty; otherwise it calls onFailure with a bare Exception.
 */
package app.core;

import android.text.TextUtils;

public final class TokenFetchTask
    implements Runnable
{
    public final TokenStore store;
    public final Callback2 callback;

    public TokenFetchTask(TokenStore tokenStore, Callback2 callback)
    {
        store = tokenStore;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        Callback2 localCallback2 = callback;
        String str = AdSdkTracing.getInstance().getSession().getToken().getValue();
        if (!TextUtils.isEmpty(str))
            localCallback2.onSuccess(str);
        else
            localCallback2.onFailure(new Exception());
    }
}

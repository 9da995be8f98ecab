/*
 * Completes an asynchronous URI request. On success it first hands the URI list to the callback
 * proxy, then may ping each URI through the handler's measurer. On failure it reports an "Internal
 * error:" message with the throwable's text. Tracked URIs get the handler's query key set to "1"
 * before the ping, while untracked ones are pinged unchanged only when a flag allows it.
 * RemoteExceptions from the proxy are logged with an empty message and not rethrown.
 */
package app.core;

import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;

final class UriListCallback implements CompletionCallback {
    final boolean forceAll;
    final UriHandler handler;
    final CallbackProxy callback;

    UriListCallback(UriHandler uriHandler, CallbackProxy proxy, boolean safeFlag) {
        handler = uriHandler;
        callback = proxy;
        forceAll = safeFlag;
    }

    @Override
    public final void onFailure(Throwable throwable) {
        try {
            String message = throwable.getMessage();
            String errorMsg = "Internal error: ".concat(String.valueOf(message));
            callback.onError(errorMsg);
        } catch (RemoteException remoteException) {
            String errorMsg = "";
            Logger2.error(errorMsg, remoteException);
        }
    }

    @Override
    public final void onSuccess(Object result) {
        // The result must be an ArrayList of Uri. This cast sits outside the try, so a wrong type
        // throws to the caller.
        ArrayList uriArrayList = (ArrayList) result;
        try {
            // The list is delivered before any ping, so a RemoteException here skips all pinging.
            callback.onResult(uriArrayList);
            boolean swipeState = UriHandler.shouldPingUris(handler);
            // forceAll makes every URI get pinged even when the handler's own check returns false.
            if (swipeState || forceAll) {
                for (Uri uri : (ArrayList<Uri>) uriArrayList) {
                    if (handler.isTrackedUri(uri)) {
                        UriHandler reference = handler;
                        String uriString = "1";
                        Uri foundUri = UriHandler.addQueryParameter(reference, uri, UriHandler.getQueryKey(reference), uriString);
                        Measurer signalsProvider = UriHandler.getMeasurer(handler);
                        String urlString = foundUri.toString();
                        signalsProvider.ping(urlString, null);
                    } else {
                        AdFlagKey inputKeyEvent = AdFlags.PING_UNMATCHED_URIS;
                        ApkTool2 empty = AdServiceRegistry.getFlags();
                        // The flag is read from the shared registry once per untracked URI.
                        boolean flag = (Boolean) empty.get(inputKeyEvent);
                        if (flag) {
                            Measurer signalsProvider = UriHandler.getMeasurer(handler);
                            String urlString = uri.toString();
                            signalsProvider.ping(urlString, null);
                        }
                    }
                }
            }
        } catch (RemoteException remoteException) {
            String errorMsg = "";
            Logger2.error(errorMsg, remoteException);
        }
    }
}

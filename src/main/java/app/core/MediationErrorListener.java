/*
 * Handles a mediation load failure. It logs the adapter's class name with the error's code,
 * message and domain, then notifies the reward handler through three failure callbacks in turn.
 */
package app.core;

import android.os.RemoteException;

final class MediationErrorListener implements CallbackListener {
    final MediationLoader owner;
    final RewardHandler errorHandler;

    MediationErrorListener(MediationLoader mediationLoader, RewardHandler handler) {
        owner = mediationLoader;
        errorHandler = handler;
    }

    @Override
    public final void onFailure(ResultEvent errorData) {
        try {
            // The class name is taken from the owner's adapter at the moment of failure.
            String className = MediationLoader.getAdapter(owner).getClass().getCanonicalName();
            int errorCode = errorData.getCode();
            String errorMessage = errorData.getMessage();
            String errorDomain = errorData.getDomain();
            StringBuilder sb = new StringBuilder();
            sb.append(className);
            sb.append("failed to load mediation ad: ErrorCode = ");
            sb.append(errorCode);
            sb.append(". ErrorMessage = ");
            sb.append(errorMessage);
            sb.append(". ErrorDomain = ");
            sb.append(errorDomain);
            Logger2.info(sb.toString());
            // The variants run in order, from the full error parcel down to the bare code. A
            // RemoteException from an earlier call skips the later ones.
            errorHandler.onAdFailedToLoadWithError(errorData.toErrorParcel());
            errorHandler.onAdFailedToLoadWithMessage(errorData.getCode(), errorData.getMessage());
            errorHandler.onAdFailedToLoad(errorData.getCode());
        } catch (RemoteException remoteException) {
            // A RemoteException is logged with an empty message and not propagated.
            Logger2.error("", remoteException);
        }
    }
}

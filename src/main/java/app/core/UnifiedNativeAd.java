/*
 * Binder interface for a unified native ad: getters for the ad's text, rating, price, images,
 * media and extras, plus calls that register and unregister views for tracking and release the ad.
 * Every method can throw RemoteException, and views cross the interface as IObjectWrapper values.
 */
package app.core;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface UnifiedNativeAd extends IInterface {
    boolean hasVideoContent() throws RemoteException;

    /**
     * Registers a single wrapped view; untrackView is its counterpart.
     */
    void trackView(IObjectWrapper view) throws RemoteException;

    float getStarRating() throws RemoteException;

    double getPrice() throws RemoteException;

    float getMediaContentAspectRatio() throws RemoteException;

    VideoController getVideoController() throws RemoteException;

    IObjectWrapper getMediaView() throws RemoteException;

    String getBody() throws RemoteException;

    IObjectWrapper getAdChoicesContent() throws RemoteException;

    IObjectWrapper getOverrideClickHandling() throws RemoteException;

    String getAdvertiser() throws RemoteException;

    String getCallToAction() throws RemoteException;

    String getHeadline() throws RemoteException;

    String getStore() throws RemoteException;

    String getLocation() throws RemoteException;

    List getImages() throws RemoteException;

    /**
     * Takes the clickable views, the non-clickable views and the ad view, each wrapped in an
     * IObjectWrapper.
     */
    void trackViews(IObjectWrapper clickableViews, IObjectWrapper nonClickableViews, IObjectWrapper adView) throws RemoteException;

    void destroy() throws RemoteException;

    boolean hasCustomClick() throws RemoteException;

    void untrackView(IObjectWrapper view) throws RemoteException;

    float getDuration() throws RemoteException;

    Bundle getExtras() throws RemoteException;

    RemoteServiceInterface getMediaContent() throws RemoteException;

    AdAction getAdAction() throws RemoteException;
}

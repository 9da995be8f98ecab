/*
 * Binder interface that creates ad-related services and delegates over IPC. Each of its fourteen
 * methods takes a WrappedObject first and may throw RemoteException. Most factories also take a
 * String, an AdapterCreator and an int; banner, interstitial and app-open services additionally
 * take an AdSizeSpec.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdsServiceInterface extends IInterface {
    AdsService getAdsService(WrappedObject wrapper, int i) throws RemoteException;

    IContentService createBannerService(WrappedObject wrapper, AdSizeSpec adSize, String str, AdapterCreator adapterCreator, int i) throws RemoteException;

    /**
     * Unlike the other size-based factories, the search service takes no AdapterCreator.
     */
    IContentService createSearchService(WrappedObject wrapper, AdSizeSpec adSize, String str, int i) throws RemoteException;

    IContentService createInterstitialService(WrappedObject wrapper, AdSizeSpec adSize, String str, AdapterCreator adapterCreator, int i) throws RemoteException;
    AdLoaderBuilder createAdLoaderBuilder(WrappedObject wrapper, String str, AdapterCreator adapterCreator, int i) throws RemoteException;

    IContentService createAppOpenService(WrappedObject wrapper, AdSizeSpec adSize, String str, AdapterCreator adapterCreator, int i) throws RemoteException;

    RewardedAdService createRewardedAdService(WrappedObject wrapper, String str, AdapterCreator adapterCreator, int i) throws RemoteException;
    /**
     * Takes two wrapped objects and no AdapterCreator or int.
     */
    NativeAdViewDelegate createNativeAdViewDelegate(WrappedObject wrapper, WrappedObject wrapper2) throws RemoteException;

    /**
     * Same shape as the view delegate factory, with a third wrapped object.
     */
    NativeAdViewHolderDelegate createNativeAdViewHolderDelegate(WrappedObject wrapper, WrappedObject wrapper2, WrappedObject wrapper3) throws RemoteException;

    RewardedVideoService createRewardedVideoService(WrappedObject wrapper, AdapterCreator adapterCreator, int i) throws RemoteException;

    OfflineUtility createOfflineUtility(WrappedObject wrapper, AdapterCreator adapterCreator, int i) throws RemoteException;

    PurchaseService createPurchaseService(WrappedObject wrapper, AdapterCreator adapterCreator, int i) throws RemoteException;

    /**
     * Takes only the wrapped object.
     */
    OverlayService createOverlayService(WrappedObject wrapper) throws RemoteException;

    /**
     * The only factory that also receives a MessageListener.
     */
    MessageService createMessageService(WrappedObject wrapper, AdapterCreator adapterCreator, int i, MessageListener listener) throws RemoteException;
}

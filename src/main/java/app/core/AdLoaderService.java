/*
 * Declares the calls an ad loading service answers across a process boundary; as an IInterface,
 * each method may throw RemoteException when the remote side fails. Most load and preload methods
 * share the unit id, data string, size, request and reward handler parameters and differ in the
 * callback type that receives the result. The banner variants add AdOptions and the native variant
 * adds AdExtras. The signal getters return an AdSignalsHolder, and the show methods report through
 * a boolean.
 */
package app.core;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface AdLoaderService extends IInterface {
   void loadAd(String unitId, String data, AdSize adSize, AdRequestData request, LoadCallback callback, RewardHandler rewardHandler) throws RemoteException;

   void setAdUnit(String unitId) throws RemoteException;

   AdSignalsHolder getAdSignals() throws RemoteException;

   boolean showAd(AdRequestData request) throws RemoteException;

   void preloadAd(String unitId, String data, AdSize adSize, AdRequestData request, LoadCallback callback, RewardHandler rewardHandler) throws RemoteException;

   RemoteServiceInterface getRemoteService() throws RemoteException;

   AdSignalsHolder getCachedAdSignals() throws RemoteException;

   boolean showCachedAd(AdRequestData request) throws RemoteException;

   void loadBanner(String unitId, String data, AdSize adSize, AdRequestData request, BannerCallback callback, RewardHandler rewardHandler, AdOptions options) throws RemoteException;

   void preloadBanner(String unitId, String data, AdSize adSize, AdRequestData request, BannerCallback callback, RewardHandler rewardHandler, AdOptions options) throws RemoteException;

   /**
    * Unlike the other loaders, takes the request first, passes server parameters and extras as
    * Bundles, and has no size or reward handler.
    */
   void loadInterstitial(AdRequestData request, String unitId, Bundle serverParameters, Bundle extras, AdOptions options, InterstitialCallback callback) throws RemoteException;

   void loadNative(String unitId, String data, AdSize adSize, AdRequestData request, NativeCallback callback, RewardHandler rewardHandler) throws RemoteException;

   void loadConfig(String unitId, String data, AdSize adSize, AdRequestData request, ConfigCallback callback, RewardHandler rewardHandler) throws RemoteException;

   void loadNativeWithExtras(String unitId, String data, AdSize adSize, AdRequestData request, NativeCallback callback, RewardHandler rewardHandler, AdExtras extras) throws RemoteException;
}

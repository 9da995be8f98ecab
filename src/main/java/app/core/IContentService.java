/*
 * Binder interface for a remote ad content service; every method declares RemoteException because
 * the call may cross processes. Its methods fall into groups: setters that register a label, tag,
 * options, config and listener or callback objects; lifecycle calls (resume, pause, stop, close,
 * destroy); loading calls that take an AdRequest or ContentRequest; state queries; and getters for
 * the name, id, version, extras and the registered objects.
 */
package app.core;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IContentService extends IInterface {
    void setLabel(String label) throws RemoteException;
    
    void setTag(String tag) throws RemoteException;
    
    void setCorrelationProvider(CorrelationIdProviderProxy proxy) throws RemoteException;
    
    void setOptions(Options options) throws RemoteException;
    
    void setEnabled(boolean enabled) throws RemoteException;
    
    void setConfig(ConfigHolder config) throws RemoteException;
    
    void setRequestListener(RequestListener listener) throws RemoteException;
    
    void setCallback(CompletionCallback callback) throws RemoteException;
    
    void setStateListener(StateListener listener) throws RemoteException;
    
    void setSignalListener(SignalListener listener) throws RemoteException;
    
    void setMetadataListener(AdMetadataListener listener) throws RemoteException;
    
    void setResultHolder(ResultHolder holder) throws RemoteException;
    
    void setEventCallback(EventCallback callback) throws RemoteException;
    
    void setDisplayListener(DisplayListener listener) throws RemoteException;
    
    void setViewCallback(ViewCallback callback) throws RemoteException;
    
    void setErrorCallback(ErrorCallback callback) throws RemoteException;
    
    void setPlaybackListener(PlaybackListener listener) throws RemoteException;
    
    void setInfoListener(InfoListener listener) throws RemoteException;
    
    void setLogListener(LogListener listener) throws RemoteException;
    
    void setManualMode(boolean mode) throws RemoteException;
    
    void resume() throws RemoteException;
    
    void pause() throws RemoteException;
    
    void stop() throws RemoteException;
    
    void close() throws RemoteException;
    
    /**
     * loadAd reports its outcome through the given ResponseListener instead of a return value.
     * canLoad takes the same AdRequest type and returns a boolean.
     */
    void loadAd(AdRequest request, ResponseListener listener) throws RemoteException;
    
    void destroy() throws RemoteException;
    
    boolean isLoaded() throws RemoteException;
    
    boolean isReady() throws RemoteException;
    
    RemoteServiceInterface getRemoteService() throws RemoteException;
    
    String getName() throws RemoteException;
    
    String getId() throws RemoteException;
    
    String getVersion() throws RemoteException;
    
    /**
     * getEventCallback, getResultHolder, getInfo and getStateHolder return the same types that
     * their matching setters accept.
     */
    EventCallback getEventCallback() throws RemoteException;
    
    Loader getLoader() throws RemoteException;
    
    ResultHolder getResultHolder() throws RemoteException;
    
    InfoListener getInfo() throws RemoteException;
    
    StateListener getStateHolder() throws RemoteException;
    
    /**
     * Unlike loadAd, loadContent takes a format string and no listener, and it returns nothing.
     */
    void loadContent(ContentRequest request, String format) throws RemoteException;
    
    Bundle getExtras() throws RemoteException;
    
    boolean canLoad(AdRequest request) throws RemoteException;
}

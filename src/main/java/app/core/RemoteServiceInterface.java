/*
 * Binder interface, built on Android IInterface, for driving a player: play, pause, stop and mute,
 * plus readiness, playing and looping state, volume, repeat mode, current time and duration, and
 * callback registration. Every method may throw RemoteException because calls can cross processes.
 */
package app.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteServiceInterface extends IInterface {
    void stop() throws RemoteException;
    boolean isReady() throws RemoteException;
    void play()  throws RemoteException;
    void pause() throws RemoteException;
    void setMuted(boolean muted) throws RemoteException;
    boolean isPlaying() throws RemoteException;
    boolean isLooping() throws RemoteException;
    void registerCallbacks(ControlCallbacks callbacks)  throws RemoteException;
    ControlCallbacks getControlCallbacks() throws RemoteException;
    float getVolume() throws RemoteException;
    int getRepeatMode() throws RemoteException;
    float getCurrentTime() throws RemoteException;
    float getDuration() throws RemoteException;
}

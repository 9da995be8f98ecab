/*
 * Declares session lifecycle callbacks, each given the session handle. onPrepare returns an int,
 * and onUpdate also receives the typed session data and a success event.
 */
package app.core;

interface SessionCallback<T extends SessionData> {

  void onStart(SessionHandle<? extends SessionData> sessionHandle);

  int onPrepare(SessionHandle<? extends SessionData> sessionHandle);

  void onResume(SessionHandle<? extends SessionData> sessionHandle);

  void onPause(SessionHandle<? extends SessionData> sessionHandle);

  void onUpdate(SessionHandle<? extends SessionData> sessionHandle, T sessionData, SessionEvents.Success sessionEvent);

  void onStop(SessionHandle<? extends SessionData> sessionHandle);

  void onError(SessionHandle<? extends SessionData> sessionHandle, SessionEvents.Error sessionEvent);
}

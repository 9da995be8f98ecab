/*
 * Routes ad lifecycle, request, response and error callbacks to listeners held in atomic
 * references, or passes them up a chain of parent forwarders. Each forwarding method first checks
 * parent. When a parent is set, it makes the same call on the parent and returns, so only the
 * forwarder at the root of a chain dispatches. At the root, EventDispatcher.dispatch receives the
 * reference for that event plus either an event object or a lambda that calls the listener method.
 * Setters can swap a listener in at any time, and children built by createChild share the parent's
 * session core.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReference;

/** Forwards ad events to the registered listeners, or to the parent forwarder when one is set. */
public final class AdEventForwarder3
    implements ErrorCodeObserver,
        AdStateListener,
        ForwarderParent,
        AdListenerCallback,
        ResultCallback4,
        AdRequestObserver,
        AdLifecycleCallback {
  /**
   * Each reference holds at most one listener, and a setter call replaces the previous one.
   * Dispatch receives the reference itself rather than its current value.
   */
  private final AtomicReference adLoadRequestListenerRef = new AtomicReference<>();
  private final AtomicReference adLoadedListenerRef = new AtomicReference<>();
  private final AtomicReference adEventListenerRef = new AtomicReference<>();
  private final AtomicReference stateListenerRef = new AtomicReference<>();
  private final AtomicReference callbackRef = new AtomicReference<>();
  private final AtomicReference requestCallbackRef = new AtomicReference<>();
  private final AdSessionCore sessionCore;
  /**
   * Null marks this forwarder as the root that dispatches events itself. Once it is set, the
   * forwarding methods delegate to it instead.
   */
  private AdEventForwarder3 parent = null;

  public AdEventForwarder3(AdSessionCore sessionCore) {
    this.sessionCore = sessionCore;
  }

  /**
   * Builds a forwarder that reuses the given one's session core and forwards its events to it.
   * Listeners set on the child are therefore not reached by those events.
   */
  public static AdEventForwarder3 createChild(
      AdEventForwarder3 parentFwd) {
    AdEventForwarder3 newChild = new AdEventForwarder3(
        parentFwd.sessionCore);
    newChild.parent = parentFwd;
    return newChild;
  }

  public final void setAdLoadRequestListener(AdLoadRequestListener listener) {
    adLoadRequestListenerRef.set(listener);
  }

  @Override
  public final void onErrorCode(int errorCode) {
    if (parent != null) {
      parent.onErrorCode(errorCode);
      return;
    }
    // Error codes go to the listener in the callback reference, wrapped in an ErrorCodeEvent, not
    // to the ad event listener.
    EventDispatcher.dispatch(callbackRef, new ErrorCodeEvent(errorCode));
  }

  public final void setAdEventListener(AdEventListener listener) {
    adEventListenerRef.set(listener);
  }

  public final void setAdLoadedListener(AdLoadedListener listener) {
    adLoadedListenerRef.set(listener);
  }

  @Override
  public final void onAdImpression() {
    /* no-op */
  }

  @Override
  public final void onResponse(AdResponse response) {
    if (parent != null) {
      parent.onResponse(response);
      return;
    }
    EventDispatcher.dispatch(adEventListenerRef, new AdResponseEvent(response));
  }

  @Override
  public final void setParent(ForwarderParent parent) {
    // The cast requires the argument to be an AdEventForwarder3; any other ForwarderParent
    // implementation throws ClassCastException here.
    this.parent = (AdEventForwarder3) parent;
  }

  @Override
  public final void onStart() {
    if (parent != null) {
      parent.onStart();
      return;
    }
    EventDispatcher.dispatch(callbackRef, listener -> ((AdListenerCallback) listener).onStart());
  }

  @Override
  public final void onRequest(AdRequestInfo requestInfo) {
    if (parent != null) {
      parent.onRequest(requestInfo);
      return;
    }
    EventDispatcher.dispatch(requestCallbackRef, new AdRequestEvent(requestInfo));
  }

  public final void onLoadError(AdLoadListener listener) {
    if (parent != null) {
      parent.onLoadError(listener);
      return;
    }
    EventDispatcher.dispatch(adLoadRequestListenerRef, new AdLoadEvent(listener));
  }

  @Override
  public final void onAdLoaded(AdResponse response) {
    if (parent != null) {
      parent.onAdLoaded(response);
      return;
    }
    // The start event goes out before the end event, and both go to the same load request
    // listener.
    EventDispatcher.dispatch(adLoadRequestListenerRef, new AdResponseStartEvent(response));
    EventDispatcher.dispatch(adLoadRequestListenerRef, new AdResponseEndEvent(response));
  }

  public final void setStateListener(AdStateListener listener) {
    stateListenerRef.set(listener);
  }

  @Override
  public final void onAdClose() {
    if (parent != null) {
      parent.onAdClose();
      return;
    }
    EventDispatcher.dispatch(adEventListenerRef, listener -> ((AdEventListener) listener).onAdClosed());
  }

  public final void setCallback(AdListenerCallback callback) {
    callbackRef.set(callback);
  }

  @Override
  public final void onPause() {
    /* no-op */
  }

  public final void setRequestCallback(AdRequestCallback callback) {
    requestCallbackRef.set(callback);
  }

  @Override
  public final void onAdSwipe() {
    if (parent != null) {
      parent.onAdSwipe();
      return;
    }
    EventDispatcher.dispatch(callbackRef, listener -> ((AdListenerCallback) listener).onAdSwipe());
  }

  @Override
  public final void onDestroy() {
    if (parent != null) {
      parent.onDestroy();
      return;
    }
    EventDispatcher.dispatch(callbackRef, listener -> ((AdListenerCallback) listener).onDestroy());
    EventDispatcher.dispatch(adEventListenerRef, listener -> ((AdEventListener) listener).onAdOpened());
    EventDispatcher.dispatch(adEventListenerRef, listener -> ((AdEventListener) listener).onAdClicked());
  }

  @Override
  public final void onPrompt() {
    if (parent != null) {
      parent.onPrompt();
      return;
    }
    EventDispatcher.dispatch(stateListenerRef, listener -> ((AdStateListener) listener).onPrompt());
  }

  public final void onClose() {
    if (this.parent != null) {
      this.parent.onClose();
      return;
    }

    // The session core is closed before the loaded and impression listeners are notified.
    this.sessionCore.close();
    EventDispatcher.dispatch(adLoadedListenerRef, listener -> ((AdLoadedListener) listener).onLoaded());
    EventDispatcher.dispatch(adEventListenerRef, listener -> ((AdEventListener) listener).onAdImpression());
  }
}

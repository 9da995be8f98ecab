/*
 * Sends string fetches and general requests through one request queue that every instance shares,
 * and creates that queue lazily on first construction. Each call enqueues a request and returns
 * the future tied to it.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.internal.ads.zzaji;

import java.util.Map;

/**
 * Adds requests to a request queue shared by all instances.
 */
public final class AdRequestClient {

  private static final Object LOCK = new Object();
  private static RequestQueue requestQueue;

  public AdRequestClient(Context context) {
    // Falls back to the given context when getApplicationContext returns null.
    context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    synchronized (LOCK) {
      // The check runs under LOCK, so only the first constructor call creates the queue. Later
      // calls reuse it whatever context they pass.
      if (requestQueue == null) {
        AdFlags.init(context);
        // The AdMob queue is chosen only when the device is not low on RAM and its flag is on;
        // otherwise RequestQueueFactory builds the queue.
        requestQueue = !DeviceInfo.isLowRam() && ((Boolean) AdServiceRegistry.getInstance().get(AdFlags.USE_NEW_REQUEST_QUEUE)) ? AdMobRequestQueue.create(context) : RequestQueueFactory.create(context, null);
      }
    }
  }

  public final ListenableFuture fetch( String baseUrl) {
    Callback2 future = new Callback2();
      requestQueue.add(new StringRequest(baseUrl, null, future));
    return future;
  }

  public final ListenableFuture request( final int method,  String baseUrl,  Map headers,  byte[] request ) {
    ResultFuture future = new ResultFuture(null);
    ResponseListener listener = new ResponseListener(this, baseUrl, future);
    DebugRecorder recorder = new DebugRecorder(null);
    Request newRequest = new RequestImpl(this, method, baseUrl, future, listener, request, headers, recorder);
    // A recording failure is only logged, and the request is still queued below.
    if (DebugRecorder.isEnabled()) {
      try {
        recorder.record(baseUrl, "GET", newRequest.getBody(), newRequest.getHeaders());
      } catch ( zzaji e) {
        Logger2.error(e.getMessage());
      }
    }
    requestQueue.add(newRequest);
    return future;
  }

  @Deprecated
  public static final ErrorListener DEFAULT_LISTENER = new NoOpListener();

}

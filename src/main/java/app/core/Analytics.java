/*
 * Reports screens and events, flushes pending data, attaches views, and exposes its controller and
 * readiness.
 */
package app.core;

import android.view.View;

import java.util.Map;

public interface Analytics {
    void reportScreen(String screenKey);
    void reportEvent(String eventName, Map map, int eventType);
    void flush();
    void attachView(View view);
    AnalyticsController getController();
    boolean isReady();
}

/*
 * Declares an analytics facade. Callers use it to log events, with or without an explicit time,
 * register listeners and interceptors, set default parameters, manage user and conditional user
 * properties, and read app and screen identifiers.
 */
package app.core;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface AnalyticsProxy {

    void sendEvent(String origin, String name, Bundle extras);

    void sendEventAt(String origin, String name, Bundle extras, long timeMs);

    void sendEventWithParams(String origin, String name, Bundle extras);

    void endSession(String name);

    void registerEventListener(EventListener eventListener);

    void registerEventInterceptor(EventInterceptor interceptor);

    void setDefaultEventParameters(Bundle defaultParameters);

    List getConditionalUserProperties(String origin, String propertyName);

    long generateEventId();

    String getCurrentScreenName();

    String getCurrentScreenClass();

    String getAppId();

    String getAppInstanceId();

    void clearConditionalUserProperty(String name);

    Map getUserProperties(String origin, String propertyName, boolean includeInternalUserProperties);

    int getMaxUserProperties(String origin);
}

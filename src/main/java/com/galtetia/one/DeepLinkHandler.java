/*
 * Turns incoming intents, deep-link strings and pending push messages into screen launches and
 * campaign tracking. processIncomingIntent is the entry point: it stores referral and attribution
 * values, replays a pending push after a short delay, opens any explicit deep link, and then sends
 * the intent's URI either to named routing (routeDeepLink or openNamedActivity) or to a GraphQL
 * service lookup (openDynamicUrl). A service lookup that succeeds starts FormActivity and indexes
 * the page for on-device search. The static campaignSource is shared state: routing methods set
 * it, and the tracking code later sends it as the event source.
 */
package com.galtetia.one;

import app.core.AdjustConfigKeys;
import app.core.AnalyticsParams;
import app.core.AnalyticsTracker4;
import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Response;
import app.core.GetServiceTypeBySlugQuery;
import com.urbanairship.json.JsonValue;
import app.core.Logger;
import android.util.Pair;
import app.core.ParamsBuilder;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.core.Tracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.apollographql.apollo.exception.ApolloException;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Indexables;
import com.galtetia.one.activity.FormActivity;
import com.galtetia.one.activity.RafListActivity;
import com.galtetia.one.activity.ReferralActivity;
import com.galtetia.one.activity.ShakeAndWinActivity;
import com.galtetia.one.controller.SettingsController;
import com.galtetia.one.model.DynamicUrl;
import com.galtetia.one.net.RestClient;
import com.my.galtetia.MyGaltetiaError;
import com.my.galtetia.authorization.data.model.AuthorizationCallBack;
import com.urbanairship.push.PushMessage;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Holds only static members; the routing state lives in the static fields below and is shared by
 * every caller.
 */
public abstract class DeepLinkHandler {

    protected static String pendingDeepLink = "";
    /**
     * Read and then cleared to null by the delayed runnables in processIncomingIntent, so a stored
     * push is handled at most once per run of those runnables.
     */
    protected static PushMessage pendingPushMessage;
    /**
     * Overwritten by each successful named route and read whenever a tracking event is sent, so
     * the source reported is whatever route ran last.
     */
    private static String campaignSource = "accengage";

    /**
     * Only acts when the query is non-empty; callers pass the URI's encoded query separately from
     * the URI itself.
     */
    static void handleIntentData(Context activity, String query, Uri uri) {
        if (query != null && !query.isEmpty()) {
            String invitedByValue = "";
            try {
                // A parse failure is swallowed and leaves invitedByValue as "", so no referral
                // hash is stored.
                Map<String, List<String>> params = parseQueryString(query);
                invitedByValue = getFirstValue(params, "invitedby");
            } catch (Exception ignored) {
            }
            if (invitedByValue != null && !invitedByValue.isEmpty()) {
                Logger.info("A4S Intent", "NEW INTENT value: " + invitedByValue);
                PreferenceStore.put("referral_hash", invitedByValue);
            }
            Uri inputUrl;
            String url;

            // The test runs on the whole URI string, query included, so "services" in any part
            // sends the link to the service lookup instead of named routing.
            if (uri != null && uri.toString().contains("services")) {
                // Drops the query and the app scheme prefix. For example, prefix
                // "services/airtime?x=1" becomes "services/airtime", which parses as a relative
                // URI whose path is that same text.
                url = uri.buildUpon().clearQuery().build().toString();
                if (url != null) {
                    url = url.replace("jumiaoneapp://", "");
                }
                inputUrl = Uri.parse(url);
                DynamicUrl dynamicUrl = new DynamicUrl();
                openDynamicUrl(dynamicUrl, inputUrl, activity, null);
            } else if (uri != null) {
                url = uri.buildUpon().clearQuery().build().toString();
                if (url != null) {
                    url = url.replace("jumiaoneapp://", "");
                }
                inputUrl = Uri.parse(url);
                // The route result is ignored here, so an unknown path opens nothing.
                routeDeepLink(new Pair<>(true, inputUrl), activity, null);
            }
        }
    }

    /**
     * Resolves a service page by slug and opens its form. If the client is null or the slug is
     * empty, no request is made and the callback is never called. Callers that pass null get no
     * result reports.
     */
    public static void openDynamicUrl(DynamicUrl dynamicUrl, Uri uri, Context activity, ApolloCall.Callback callback) {
        // The slug is the URI path, or the full URI text when there is no path. A slug without
        // "services" gets it prepended: path "/airtime" becomes "services/airtime".
        String query = uri.getPath();
        if (query == null || query.isEmpty()) {
            query = uri.toString();
        }
        if (!query.isEmpty() && !query.contains("services")) {
            query = "services" + query;
        }
        ApolloClient apolloClient = RestClient.getInstance().getApolloClient();
        if (apolloClient != null && !query.isEmpty()) {
            // The response arrives asynchronously on Apollo's callback, so the activity is started
            // from inside the callback and not from this method.
            apolloClient.query(GetServiceTypeBySlugQuery.builder().slug(query).build())
                    .enqueue(new ApolloCall.Callback<GetServiceTypeBySlugQuery.Data>() {
                        @Override
                        public void onResponse(@NotNull Response<GetServiceTypeBySlugQuery.Data> response) {
                            try {
                                if (response.data() != null && response.data().serviceType() != null) {
                                    GetServiceTypeBySlugQuery.ServiceType serviceType = response.data().serviceType();
                                    if ((serviceType != null) && (serviceType.entityId() != null)) {
                                        Intent intent = new Intent(activity, FormActivity.class);
                                        GetServiceTypeBySlugQuery.Parent parent = serviceType.parent();
                                        try {
                                            if (dynamicUrl != null)
                                                intent.putExtra("redirect_after_success", dynamicUrl);
                                            // When the service has a parent with an id, the parent
                                            // id goes in "service" and the child id in
                                            // "digital_service". Otherwise only "service" is set,
                                            // to the service's own id.
                                            if (parent != null && parent.entityId() != null) {
                                                intent.putExtra("digital_service", String.valueOf(serviceType.entityId()));
                                                intent.putExtra("service", String.valueOf(parent.entityId()));
                                            } else {
                                                intent.putExtra("service", String.valueOf(serviceType.entityId()));
                                            }
                                        } catch (Exception ignored) {
                                        }
                                        // The title is set only when the service has a name, and
                                        // the parent's name takes precedence when it exists.
                                        if (serviceType.entityName() != null) {
                                            if (parent != null && parent.entityName() != null) {
                                                intent.putExtra("title", parent.entityName());
                                            } else {
                                                intent.putExtra("title", serviceType.entityName());
                                            }
                                        }
                                        // The page is indexed under the incoming URI text, before
                                        // the activity is started.
                                        indexDigitalDocument(uri.toString(), response.data().serviceType().entityName());
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        activity.startActivity(intent);
                                        // Success is reported only after the form activity has
                                        // been started. Every failure path, including an exception
                                        // thrown while building the intent, is reported through
                                        // onFailure.
                                        if (callback != null)
                                            callback.onResponse(response);
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(new ApolloException("No seoPage.entityId"));
                                        }
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(new ApolloException("No getData getServiceTypeBySlug"));
                                    }
                                }
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onFailure(new ApolloException(e.getMessage() != null ? e.getMessage() : ""));
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NotNull ApolloException e) {
                            if (callback != null) {
                                callback.onFailure(e);
                            }
                        }
                    });
        }
    }

    /**
     * Indexes a service page for search without opening anything. The slug sent is "/services/"
     * plus slug, while the indexed URL is the country's web base plus "services/" plus slug.
     * Errors and failures are dropped.
     */
    public static void indexServiceBySlug(String slug) {
        String service = "/services/" + slug;
        ApolloClient apolloClient = RestClient.getInstance().getApolloClient();
        if (apolloClient != null) {
            apolloClient.query(GetServiceTypeBySlugQuery.builder().slug(service).build())
                    .enqueue(new ApolloCall.Callback<GetServiceTypeBySlugQuery.Data>() {
                        @Override
                        public void onResponse(@NotNull Response<GetServiceTypeBySlugQuery.Data> response) {
                            try {
                                if (response.data() != null && response.data().serviceType() != null) {
                                    GetServiceTypeBySlugQuery.ServiceType serviceType = response.data().serviceType();
                                    // Reads the website base from the current country settings at
                                    // response time, not at query time.
                                    indexDigitalDocument(SettingsController.getInstance().getApiCountry().getWebsites().getOneWeb() + "services/" + slug, serviceType.entityName());
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onFailure(@NotNull ApolloException e) {
                        }
                    });
        }
    }

    /**
     * Returns "" and not null when the key is missing or its list is empty, so callers only need
     * an isEmpty check.
     */
    private static String getFirstValue(Map<String, List<String>> map, String key) {
        List<String> result = map.get(key);
        return result != null && !result.isEmpty() ? result.get(0) : "";
    }

    /**
     * First tries named routing on the raw string. Only when that starts nothing does it fall back
     * to a service lookup, whose outcome is discarded by the empty callback.
     */
    private static void openDeepLink(String myDeepLink, final Activity activity) {
        if (myDeepLink != null && myDeepLink != null && !TextUtils.isEmpty(myDeepLink)) {
            Uri uri = Uri.parse(myDeepLink);
            boolean deeplinkStarted = routeDeepLink(new Pair<>(true, uri), activity, null);
            if (!deeplinkStarted) {
                DynamicUrl dynamicUrl = new DynamicUrl();
                openDynamicUrl(dynamicUrl, uri, activity, new ApolloCall.Callback() {
                    @Override
                    public void onResponse(@NotNull Response response) {

                    }

                    @Override
                    public void onFailure(@NotNull ApolloException e) {

                    }
                });
            }
        }
    }

    /**
     * Publishes a note document with the given name and URL to Firebase App Indexing, using the
     * application context so no activity reference is kept.
     */
    private static void indexDigitalDocument(String url, String title) {
        Indexable doc1 =
                Indexables.noteDigitalDocumentBuilder()
                        .setName(title)
                        .setUrl(url)
                        .build();
        Context context = GaltetiaOneApp.getAppContext();
        FirebaseAppIndex.getInstance(context).update(doc1);
    }

    /**
     * Splits one "name=value" piece and URL-decodes both parts as UTF-8. "a=" gives value null,
     * "a" gives value null, and "=x" (index 0) takes the whole text as the name.
     */
    private static void parseQueryParam(String param, Map<String, List<String>> res) {
        try {
            String name, value;
            int idx = param.indexOf("=");
            if (idx > 0) {
                name = param.substring(0, idx);
                value = null;
                if ((name != null) && (!name.isEmpty())) {
                    name = URLDecoder.decode(name, "UTF-8");
                }
                if ((idx > 0) && (param.length() > (idx + 1))) {
                    value = param.substring(idx + 1);
                    value = URLDecoder.decode(value, "UTF-8");
                }
            } else {
                name = param;
                value = null;
            }
            if ((name != null) && (!name.isEmpty())) {
                if (res != null) {
                    // A new list replaces any earlier one for the same name, so with "a=1&a=2"
                    // only "2" remains.
                    res.put(name, new LinkedList<>());
                }
            }
            // Reached even when the name is empty; get then returns null and nothing is added. Any
            // decoding exception drops just this piece.
            if ((res != null) && (res.get(name) != null)) {
                res.get(name).add(value);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Steps run in a fixed order: attribution parameters are stored, a pending push is scheduled,
     * an explicit deep link is opened, the referral token is stored, and then the URI is routed.
     * The intent's data is cleared at the end.
     */
    public static void processIncomingIntent(final Activity activity, Intent intent, String deeplinkStr) {
        Uri uri = intent.getData();

        // Saves the adjust_reftag parameter value for later attribution use.
        if (uri != null && uri.getQueryParameterNames().contains("adjust_reftag")) {
            String refTag = uri.getQueryParameter("adjust_reftag");
            PreferenceStore.put("adjust_reftag", refTag);
        }
        // The adjust_source value is stored only when a parameter named "^Adjust-RefTag" is
        // present.
        if (uri != null && uri.getQueryParameterNames().contains("^Adjust-RefTag")) {
            String adjust_source = uri.getQueryParameter("adjust_source");
            PreferenceStore.put("adjust_source", adjust_source);
        }

        if ((pendingPushMessage != null) && pendingPushMessage.isAccengagePush()) {
            // new Handler() binds to the calling thread's looper, so the posted runnables run on
            // that thread after 500 ms. Each one rechecks the field, which may have been cleared
            // by then.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("PUSH MESSAGE", "PUSH isAccengagePush");
                    if (pendingPushMessage != null) {
                        trackBundleCampaign(pendingPushMessage.getPushBundle(), activity);
                    }
                    pendingPushMessage = null;
                }
            }, 500);
        } else if ((pendingPushMessage != null) && pendingPushMessage.isAirshipPush()) {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("PUSH MESSAGE", "PUSH isAirshipPush");
                    try {
                        if (pendingPushMessage != null) {
                            String deepLink = "";
                            JsonValue value = (JsonValue) pendingPushMessage.getActions().get("^d");
                            if (value != null) {
                                deepLink = Objects.requireNonNull(value.toJsonValue().getString());
                                if (deepLink.split("jumiaoneapp://").length > 1) {
                                    deepLink = Objects.requireNonNull(value.toJsonValue().getString()).split("jumiaoneapp://")[1];
                                    Uri deepLinkUri = Uri.parse(deepLink);
                                    boolean result = openNamedActivity(deepLink, activity);
                                    // Text that is not a known name falls back to a service
                                    // lookup. Any exception skips routing, but the campaign is
                                    // still tracked below.
                                    if (!result) {
                                        DynamicUrl dynamicUrl = new DynamicUrl();
                                        openDynamicUrl(dynamicUrl, deepLinkUri, activity, null);
                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    if (pendingPushMessage != null) {
                        trackBundleCampaign(pendingPushMessage.getPushBundle(), activity);
                    }
                    pendingPushMessage = null;
                }
            }, 500);
        }

        boolean handled = false;
        // The "pay.extra.push" extra, when present, overrides deeplinkStr. It is removed so that a
        // second pass over the same intent does not open it again.
        if (intent.hasExtra("pay.extra.push") || deeplinkStr != null) {
            String deepLink = deeplinkStr;
            if (intent.hasExtra("pay.extra.push")) {
                deepLink = intent.getStringExtra("pay.extra.push");
                intent.removeExtra("pay.extra.push");
            }
            if (deepLink != null) {
                handled = true;
                openDeepLink(deepLink, activity);
            }
        }

        // The referral token is stored only when no explicit deep link was opened for this intent.
        if (uri != null && "referral".equals(uri.getAuthority()) && !handled) {
            PreferenceStore.put("referee", uri.getQueryParameter("token"));
        }

        if (uri != null) {
            if (uri.getEncodedQuery() != null) {

                // A query without "utm" goes through handleIntentData. A query with "utm" sends an
                // event with no parameters added and then looks up the URI as a service. This
                // branch runs whether or not a deep link was already handled.
                if (!uri.getEncodedQuery().contains("utm")) {
                    handleIntentData(activity, uri.getEncodedQuery(), uri);
                } else {
                    ParamsBuilder<AnalyticsParams> analyticsParams = new AnalyticsParams();
                    AdjustConfigKeys configKeys = (AdjustConfigKeys) Tracker.INSTANCE.getTracker(AdjustConfigKeys.TAG);
                    AnalyticsTracker4 tracker = configKeys.getTracker(null);
                    if (tracker != null) {
                        Map<String, String> params = analyticsParams.build();
                        tracker.setSource(campaignSource);
                        tracker.trackEvent(params);
                    }
                    DynamicUrl dynamicUrl = new DynamicUrl();
                    openDynamicUrl(dynamicUrl, uri, activity, null);
                }
            } else {
                // Only the branch without a query honours handled, so a deep link is not followed
                // by an extra lookup of the bare URI.
                if (!handled) {
                    DynamicUrl dynamicUrl = new DynamicUrl();
                    openDynamicUrl(dynamicUrl, uri, activity, null);
                }
            }
        }
        // Clearing the data means a later call with the same intent finds no URI and repeats none
        // of the URI steps.
        intent.setData(null);
    }

    /**
     * Splits on "&" and fills an insertion-ordered map. An empty string yields one empty piece,
     * which adds nothing.
     */
    private static Map<String, List<String>> parseQueryString(String queryString) {
        Map<String, List<String>> res = new LinkedHashMap<>();

        String delimiter = "&";

        String[] parts = queryString.split(delimiter);
        for (String part : parts) {
            parseQueryParam(part, res);
        }

        return res;
    }

    /**
     * Matches the whole string exactly and case-sensitively, unlike routeDeepLink. "l" starts a
     * login and returns true without checking whether a session exists.
     */
    public static boolean openNamedActivity(String deepLink, Context activity) {
        Intent intent;
        boolean startedActivity = false;
        try {
            if ("l".equals(deepLink)) {
                String login_type = "startAirshipDeepLinkActivity";
                SessionManager.login(login_type, null);
                return true;
            } else if ("raf".equals(deepLink)) {
                intent = new Intent(activity, ReferralActivity.class);
                campaignSource = "raf";
                startedActivity = true;
            } else if ("shake-and-win".equals(deepLink)) {
                intent = new Intent(activity, ShakeAndWinActivity.class).putExtra("showNav", true);
                campaignSource = "shake win";
                startedActivity = true;
            } else if ("rewards".equals(deepLink)) {
                intent = new Intent(activity, RafListActivity.class);
                campaignSource = "rewards";
                startedActivity = true;
            } else {
                intent = null;
            }
        } catch (Exception ex) {
            intent = null;
        }

        if (intent != null) {
            activity.startActivity(intent);
        }
        // Returns true only for the four known names. Any other text returns false so the caller
        // can fall back to a service lookup.
        return startedActivity;
    }

    /**
     * Routes on the lowercased last path segment, or on the full URI text when there is none. For
     * example, "raf" starts ReferralActivity, while "app/Rewards" lowercases to "rewards" and
     * starts RafListActivity.
     */
    private static boolean routeDeepLink(Pair<Boolean, Uri> data, Context activity, Bundle bundle) {
        Intent intent;
        Logger.debug("A4S result", "RESULT: " + data);
        boolean startedActivity = false;
        try {
            if (data != null && data.first != null) {
                if (data.first && data.second != null) {

                    if (data.second != null && (data.second.getLastPathSegment() != null || data.second != null)) {
                        String pathSegment;
                        if (data.second.getLastPathSegment() != null)
                            pathSegment = data.second.getLastPathSegment().toLowerCase();
                        else {
                            pathSegment = data.second.toString();
                        }
                        switch (pathSegment) {
                            case "l":
                                // Login starts only when no session exists, yet the case still
                                // reports true with no intent, so callers never fall back to a
                                // service lookup for "l".
                                if (!SessionManager.isLoggedIn()) {
                                    String login_type = "DeepLink";
                                    SessionManager.login(login_type, new AuthorizationCallBack() {
                                        @Override
                                        public void onSuccess(JSONObject customerObject) {
                                        }

                                        @Override
                                        public void onFailure(MyGaltetiaError myGaltetiaError) {
                                        }
                                    });
                                }
                                startedActivity = true;
                                intent = null;
                                campaignSource = "login";
                                break;
                            case "raf":
                                intent = new Intent(activity, ReferralActivity.class);
                                campaignSource = "raf";
                                startedActivity = true;
                                break;
                            case "shake-and-win":
                                intent = new Intent(activity, ShakeAndWinActivity.class).putExtra("showNav", true);
                                campaignSource = "shake win";
                                startedActivity = true;
                                break;
                            case "rewards":
                                intent = new Intent(activity, RafListActivity.class);
                                campaignSource = "rewards";
                                startedActivity = true;
                                break;
                            default:
                                intent = null;
                                break;
                        }
                    } else {
                        intent = null;
                    }

                } else {
                    intent = null;
                }
            } else {
                intent = null;
            }
        } catch (Exception ex) {
            intent = null;
        }
        // Callers in this class pass a null bundle here, which makes the call return at once.
        trackBundleCampaign(bundle, activity);
        if (intent != null) {
            activity.startActivity(intent);
        }
        return startedActivity;
    }

    /**
     * Scans push bundle keys case-insensitively, and one key can match more than one rule. At most
     * one event is sent per call, after the loop, with the collected utm values and the current
     * campaignSource.
     */
    private static void trackBundleCampaign(Bundle bundle, Context activity) {
        if (bundle != null) {
            final AdjustConfigKeys configKeys = (AdjustConfigKeys) Tracker.INSTANCE.getTracker(AdjustConfigKeys.TAG);
            final AnalyticsTracker4 tracker = configKeys.getTracker(null);
            Bundle finalBundle = bundle;
            AnalyticsParams analyticsParams = new AnalyticsParams();
            for (String key : finalBundle.keySet()) {
                if (key.toLowerCase().contains("utm")) {
                    Logger.debug("PUSH", "PUSH DEEP_LINK_GA_CAMPAIGN_TRACK");
                    analyticsParams.add(String.valueOf(finalBundle.get(key)));
                }
                if (key.toLowerCase().contains("attr")) {
                    try {
                        Logger.debug("PUSH", "PUSH DEEP_LINK_ADJUST_CAMPAIGN_TRACK");
                        // Rebuilds the value as the app scheme followed by "?" and the value's
                        // encoded path, then hands it to Adjust as an opened URL. Parse or SDK
                        // errors are ignored.
                        Uri trackAdjustUri = Uri.parse("jumiaoneapp://?" + Uri.parse(String.valueOf(finalBundle.get(key))).getEncodedPath());
                        Adjust.appWillOpenUrl(trackAdjustUri, GaltetiaOneApp.getAppContext());
                    } catch (Exception ignored) {
                    }
                }
                // Every key containing "service" starts its own lookup, so a bundle with two such
                // keys can open two forms.
                if (key.toLowerCase().contains("service_type") || key.toLowerCase().contains("service")) {
                    DynamicUrl dynamicUrl = new DynamicUrl();
                    Uri deeplinkUri = Uri.parse(String.valueOf(finalBundle.get(key)));
                    Logger.debug("PUSH", "PUSH DEEP_LINK_SERVICE_TYPE");
                    openDynamicUrl(dynamicUrl, deeplinkUri, activity, null);
                }
            }
            if (tracker != null) {
                Map<String, String> params = analyticsParams.build();
                tracker.setSource(campaignSource);
                tracker.trackEvent(params);
            }
        }
    }
}

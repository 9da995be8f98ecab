/*
 * Runs two flows over the app backend's service, both observed on the main thread. The storefront
 * flow fetches the home list, stores placeholder groups in the static storeGroups, then sends one
 * item request per group; each answer updates its group in place and is announced on the default
 * EventBus by position, so listeners read the data back through getStoreGroups(). The
 * authenticated-URL flow turns a URL into a DynamicUrl, starts the web view with it and reports to
 * an optional callback. storeGroups is replaced only by a successful home load.
 */
package com.galtetia.one.controller;

import android.app.Activity;

import app.core.GaltetiaOneSubscriber;
import app.core.JsonUtils;
import app.core.LocationUtils;
import app.core.StoreGroupEvent;
import app.core.ResultCallback;
import app.core.RxSchedulers;

import com.galtetia.one.activity.BaseActivity;
import com.galtetia.one.activity.WebviewActivity;
import com.galtetia.one.model.DynamicUrl;
import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.GaltetiaOneResponse;
import com.galtetia.one.model.OneLocation;
import com.galtetia.one.model.store.BannerGoogleAdsItem;
import com.galtetia.one.model.store.BannerItem;
import com.galtetia.one.model.store.CardItem;
import com.galtetia.one.model.store.DefaultItem;
import com.galtetia.one.model.store.IStoreItem;
import com.galtetia.one.model.store.StoreGroup;
import com.galtetia.one.net.IServiceOne;
import com.galtetia.one.net.RestClient;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * Opens a page that needs the user's session: the app backend is asked for the page behind the
 * URL (its address, cookies and where to go back to, as a DynamicUrl), which then opens in the
 * app's web view with those cookies.
 */
public final class ServiceActionController {

    /** The home storefront's groups as last loaded; null before the first answer. */
    private static List<StoreGroup> storeGroups;

    private ServiceActionController() {
    }

    /**
     * Returns the live list; its groups are updated in place as items arrive, so an earlier
     * reference sees later changes.
     */
    public static List<StoreGroup> getStoreGroups() {
        return storeGroups;
    }

    /**
     * Loads the home storefront: the CMS home lists the groups, each kept first as a skeleton of
     * placeholder items; then each group's endpoint is asked for its items near the last stored
     * location. A filled group is marked to be displayed and announced as StoreGroupEvent 1579, a
     * failed one is marked in error and announced as 1581, both with the group's position.
     */
    public static void loadStoreGroups() {
        IServiceOne service = RestClient.getInstance().getOneService();
        // Without a service no request is made and storeGroups keeps its previous value, null
        // before any load.
        if (service == null) {
            return;
        }
        service.getHomepageContent()
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new GaltetiaOneSubscriber<Response<GaltetiaOneResponse>>(false, false) {
                    @Override
                    protected void onSuccess(GaltetiaOneResponse response) {
                        List<StoreGroup> groups = new ArrayList<>();
                        // The payload inside the response's response is read as a JSON array of
                        // group descriptions.
                        for (JsonElement element : ((JsonElement) response.getResponse().getResponse()).getAsJsonArray()) {
                            StoreGroup listed = JsonUtils.parse(element, StoreGroup.class);
                            // Dropped entries take no position, since positions come from
                            // groups.size(); e.g. if the second of three entries has no type, the
                            // third gets position 1.
                            if (listed == null || listed.getType() == null) {
                                continue;
                            }
                            StoreGroup group = StoreGroup.createStoreLinkGroups(listed.getKey(), listed.getType(), listed.getTitle(), listed.getSeeMoreAction(), listed.getEndpoint(), listed.getSlug());
                            group.setPosition(groups.size());
                            groups.add(group);
                        }
                        // Stored before any item request is sent, so every later event names a
                        // position already present in this list.
                        storeGroups = groups;
                        for (StoreGroup group : groups) {
                            // Item requests run side by side and may answer in any order, which is
                            // why each event carries the group's position.
                            loadStoreItems(service, group);
                        }
                    }

                    @Override
                    protected void onFailure(GaltetiaOneErrorResponse errorResponse, int httpCode) {
                    }
                });
    }

    private static void loadStoreItems(IServiceOne service, final StoreGroup group) {
        // A group without an endpoint fails at once with the same event a failed request posts,
        // posted within the loop that starts the requests.
        if (group.getEndpoint() == null || group.getEndpoint().isEmpty()) {
            group.setIsError(true);
            EventBus.getDefault().post(new StoreGroupEvent(1581, group.getPosition()));
            return;
        }
        // Latitude and longitude go as null when no location is stored.
        OneLocation location = LocationUtils.getLastLocation();
        service.getHomepageSubContent(group.getEndpoint(), location == null ? null : location.getLatitude(), location == null ? null : location.getLongitude())
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new GaltetiaOneSubscriber<Response<GaltetiaOneResponse>>(false, false) {
                    @Override
                    protected void onSuccess(GaltetiaOneResponse response) {
                        List<IStoreItem> items = new ArrayList<>();
                        for (JsonElement element : ((JsonElement) response.getResponse().getResponse()).getAsJsonArray()) {
                            // Each element is parsed to the model of the group's type, e.g. a
                            // TYPE_SMALL_CARD group yields CardItem entries.
                            items.add(JsonUtils.parse(element, itemClass(group.getType())));
                        }
                        group.setItems(items);
                        // The skeleton flag is cleared before the event is posted, so a listener
                        // reacting to 1579 finds the real items.
                        group.setIsSkeleton(false);
                        group.setToBeDisplayed(true);
                        EventBus.getDefault().post(new StoreGroupEvent(1579, group.getPosition()));
                    }

                    @Override
                    protected void onFailure(GaltetiaOneErrorResponse errorResponse, int httpCode) {
                        group.setIsError(true);
                        EventBus.getDefault().post(new StoreGroupEvent(1581, group.getPosition()));
                    }
                });
    }

    /** The item model of a group type, as StoreGroup's placeholders use it. */
    private static Class<? extends IStoreItem> itemClass(String groupType) {
        // Small and big card groups share CardItem; any type not listed falls back to DefaultItem.
        switch (groupType) {
            case StoreGroup.TYPE_BANNER:
                return BannerItem.class;
            case StoreGroup.TYPE_BANNER_GOOGLE_ADS:
                return BannerGoogleAdsItem.class;
            case StoreGroup.TYPE_SMALL_CARD:
            case StoreGroup.TYPE_BIG_CARD:
                return CardItem.class;
            default:
                return DefaultItem.class;
        }
    }

    /**
     * redirect, when given, says where the page returns to once it is done; the callback learns
     * whether the page could be opened.
     */
    public static void openAuthenticatedUrl(final DynamicUrl redirect, final Activity activity, final String url,
                                            final ResultCallback<GaltetiaOneResponse, GaltetiaOneErrorResponse> callback) {
        IServiceOne service = RestClient.getInstance().getOneService();
        // A missing service or empty URL reports onError(null) synchronously, before any request.
        if (service == null || url == null || url.isEmpty()) {
            if (callback != null) {
                callback.onError(null);
            }
            return;
        }
        service.getFromUrl(url)
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new GaltetiaOneSubscriber<Response<GaltetiaOneResponse>>(true, BaseActivity.isNetworkAvailable()) {
                    @Override
                    protected void onSuccess(GaltetiaOneResponse response) {
                        DynamicUrl dynamicUrl = null;
                        // An answer that fails to parse is handled like one that parses to null:
                        // both reach the onError(null) branch below.
                        try {
                            dynamicUrl = JsonUtils.parse((JsonElement) response.getResponse().getResponse(), DynamicUrl.class);
                        } catch (Exception ignored) {
                        }
                        if (dynamicUrl == null) {
                            if (callback != null) {
                                callback.onError(null);
                            }
                            return;
                        }
                        // The requested URL is recorded on the DynamicUrl that the web view
                        // receives.
                        dynamicUrl.setApiUrl(url);
                        // Only a redirect with a target sets one from the app; otherwise the
                        // DynamicUrl goes on as parsed.
                        if (redirect != null && redirect.getRedirectTo() != null) {
                            dynamicUrl.setRedirectToFromApp(redirect.getRedirectTo());
                        }
                        // The web view is started before the callback hears of success, so
                        // callback code runs after the launch was requested.
                        activity.startActivity(WebviewActivity.createDynamicUrlIntent(activity, dynamicUrl));
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    protected void onFailure(GaltetiaOneErrorResponse errorResponse, int httpCode) {
                        if (callback != null) {
                            // Request failures pass their error response on; only the
                            // missing-service, empty-URL and unparsable cases report null.
                            callback.onError(errorResponse);
                        }
                    }
                });
    }
}

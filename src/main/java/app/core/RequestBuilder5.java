/*
 * Converts an AdRequestData into an AdRequestParams by reading each request field, applying
 * defaults and merging some values with the global RequestConfiguration. The birthday becomes
 * epoch milliseconds, an empty keyword set becomes null, and the caller package name is taken from
 * the current thread's stack trace. AdRequestParams takes its arguments by position, so any change
 * to this call must match that constructor's order.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

public final class RequestBuilder5 {

    public static final RequestBuilder5 INSTANCE = new RequestBuilder5();

    public final AdRequestParams build(Context context, AdRequestData data) {
        List unmodifiableList;

        Date birthday = data.getBirthday();
        // With no birthday, the value is -1 milliseconds.
        long birthdayMs = birthday != null ? birthday.getTime() : -1;
        String contentUrl = data.getContentUrl();
        int gender = data.getGender();
        Set keywords = data.getKeywords();

        // An empty keyword set is passed as null. A non-empty one is copied into an unmodifiable
        // list, so later changes to the set do not reach the params.
        if (!keywords.isEmpty()) {
            unmodifiableList = Collections.unmodifiableList(new ArrayList(keywords));
        } else {
            unmodifiableList = null;
        }

        boolean testDeviceHash = data.isTestDevice(context);
        Bundle networkExtras = data.getNetworkExtrasBundle(AdMobAdapter.class);
        data.getLocation();
        String manualImpressionsDisabled = data.getPublisherProvidedId();
        data.getSearchAdRequest();
        Context appContext = context.getApplicationContext();

        String packageName;
        // Without an application context, the package name stays null.
        if (appContext != null) {
            String appPackageName = appContext.getPackageName();
            Threading.getInstance();
            packageName = Dimensions.getCallerPackageName(Thread.currentThread().getStackTrace(), appPackageName);
        } else {
            packageName = null;
        }

        boolean isLoginCallback = data.isDesignedForFamilies();

        RequestConfiguration requestConfiguration =
                RequestConfigurationManager.getInstance().getRequestConfiguration();

        // The request value and the global value are merged by taking the larger one; for example,
        // request 0 and global 1 give 1.
        int maxAdsPerPage = Math.max(data.getTagForChildDirectedTreatment(), requestConfiguration.getTagForChildDirectedTreatment());
        // Floors the global value at -1, so any value below -1 becomes -1.
        int minRequestTimeout = Math.max(-1, requestConfiguration.getTagForUnderAgeOfConsent());

        // Compares the global max ad content rating against null using VersionComparator and keeps
        // the greater of the two.
        String latestVersion = Collections.max(
                Arrays.asList(null, requestConfiguration.getMaxAdContentRating()),
                VersionComparator.INSTANCE);

        List mediationExtrasVersions = data.getNeighboringContentUrls();
        // Category exclusions are copied into an unmodifiable list; the literal 8 and the fixed
        // false and null arguments are the same for every request.
        return new AdRequestParams(8, birthdayMs, networkExtras, gender, unmodifiableList, testDeviceHash, maxAdsPerPage, false, manualImpressionsDisabled, null, null, contentUrl, data.getNetworkExtras(), data.getCustomTargeting(), Collections.unmodifiableList(new ArrayList(data.getCategoryExclusions())), data.getRequestAgent(), packageName, isLoginCallback, null, minRequestTimeout, latestVersion, mediationExtrasVersions, data.getHttpTimeoutMillis(), data.getAdString());
    }

    protected RequestBuilder5() {
    }
}

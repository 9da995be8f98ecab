/*
 * Collects ad request settings: keywords, test device ids, per-adapter extras bundles, content
 * URLs and deprecated audience flags. Setters fill an instance. Package-level static getters read
 * the fields back for other code in the package. The getters return the live collections held in
 * the fields, so changes made through them show up in the request.
 */
package app.core;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class AnalyticsRequest {
    private Date birthday;
    private String gender;
    private String adUnitId;
    private String publisherId;
    private boolean childDirected;
    private String mediationId;
    /**
     * A set, so adding the same keyword twice keeps one entry.
     */
    private final HashSet keywords = new HashSet();
    private final Bundle customTargeting = new Bundle();
    private final HashMap networkExtras = new HashMap();
    /**
     * removeTestDevice on an id that was never added leaves the set unchanged.
     */
    private final HashSet testDeviceIds = new HashSet();
    private final Bundle mediationExtras = new Bundle();
    private final HashSet contentUrls = new HashSet();
    private final List customEvents = new ArrayList();
    /**
     * -1 marks the value as unset until setMaxAdRequests stores another int.
     */
    private int maxAdRequests = -1;
    /**
     * Three states: -1 is unset, and setTagForUnderAge writes 1 for true and 0 for false.
     */
    private int tagForUnderAge = -1;
    /**
     * Evaluates to 60000 ms, and no method here changes it.
     */
    private int requestTimeoutMs = 2000 + 58000;

    public AnalyticsRequest() {
    }

    @Deprecated
    public final void setBirthday(Date date) {
        this.birthday = date;
    }

    @Deprecated
    public final void setMaxAdRequests(int i) {
        this.maxAdRequests = i;
    }

    @Deprecated
    public final void setChildDirected(boolean b) {
        this.childDirected = b;
    }

    @Deprecated
    public final void setTagForUnderAge(boolean z) {
        this.tagForUnderAge = z ? 1 : 0;
    }

    public final void addKeyword(String str) {
        this.keywords.add(str);
    }

    /**
     * Stores the bundle in customTargeting under the class's fully qualified name, not in
     * networkExtras. A second call with the same class replaces the earlier bundle.
     */
    public final void addNetworkExtras(Class networkExtras2, Bundle bundle) {
        this.customTargeting.putBundle(networkExtras2.getName(), bundle);
    }

    public final void addTestDevice(String device) {
        this.testDeviceIds.add(device);
    }

    public final void removeTestDevice(String device) {
        this.testDeviceIds.remove(device);
    }

    /**
     * The static accessors take the request as an argument rather than acting on this, so code in
     * the package can read the private fields of any instance.
     */
    static String getAdUnitId(AnalyticsRequest request) {
        return request.adUnitId;
    }

    static String getPublisherId(AnalyticsRequest request) {
        return request.publisherId;
    }

    static Date getBirthday(AnalyticsRequest request) {
        return request.birthday;
    }

    static String getGender(AnalyticsRequest request) {
        return request.gender;
    }

    static HashMap getNetworkExtras(AnalyticsRequest request) {
        return request.networkExtras;
    }

    static HashSet getContentUrls(AnalyticsRequest request) {
        return request.contentUrls;
    }

    static HashSet getKeywords(AnalyticsRequest request) {
        return request.keywords;
    }

    static HashSet getTestDeviceIds(AnalyticsRequest request) {
        return request.testDeviceIds;
    }

    static List getCustomEvents(AnalyticsRequest request) {
        return request.customEvents;
    }

    static Holder getHolder(AnalyticsRequest input) {
        return null;
    }

    static String getMediationId(AnalyticsRequest request) {
        return request.mediationId;
    }

    static Bundle getCustomTargeting(AnalyticsRequest request) {
        return request.customTargeting;
    }

    static Bundle getMediationExtras(AnalyticsRequest request) {
        return request.mediationExtras;
    }

    static int getTagForUnderAge(AnalyticsRequest request) {
        return request.tagForUnderAge;
    }

    static int getRequestTimeoutMs(AnalyticsRequest request) {
        return request.requestTimeoutMs;
    }

    static int getMaxAdRequests(AnalyticsRequest request) {
        return request.maxAdRequests;
    }

    static boolean isChildDirected(AnalyticsRequest request) {
        return request.childDirected;
    }
}

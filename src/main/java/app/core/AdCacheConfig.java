/*
 * Holds a per-format ad cache configuration that can be written to a Parcel. forFormat reads six
 * registry flags for a format and builds an instance through the private constructor, which turns
 * the policy string into a number. The public constructor instead rebuilds an instance from stored
 * indices by looking them up in the format, count and limit tables. writeToParcel stores only
 * those indices and plain values, so the context, the format object and the policy value are not
 * written and must be derived from the indices when an instance is rebuilt.
 */
package app.core;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public final class AdCacheConfig extends BaseParcelable {
    public static final Parcelable.Creator<AdCacheConfig> CREATOR = new AdCacheConfigCreator();
    /**
     * These three tables are filled by field initializers, which run before either constructor
     * body, so the index lookups in the public constructor can use them; each instance loads its
     * own copies.
     */
    private final AdFormat[] formats = AdFormat.values();
    private final int[] counts = CountTables.load();
    private final int[] limits = LimitTables.load();
    public final Context context;
    private final int formatIndex;
    public final AdFormat format;
    public final int maxCount;
    public final int maxSize;
    public final int ttl;
    public final String keyword;
    private final int policyIndex;
    public final int policy;
    private final int limitIndex;

    /**
     * Each index must lie inside its table or the lookup throws ArrayIndexOutOfBoundsException;
     * the context is always null on this path, since it is never parcelled.
     */
    public AdCacheConfig(int formatIndex, int count, int size, int ttl, String keyword, int policyIndex, int limitIndex) {
        this.context = null;
        this.formatIndex = formatIndex;
        this.format = formats[formatIndex];
        this.maxCount = count;
        this.maxSize = size;
        this.ttl = ttl;
        this.keyword = keyword;
        this.policyIndex = policyIndex;
        // Here policy is the counts entry at policyIndex, not policyIndex plus one as in the
        // private constructor.
        this.policy = counts[policyIndex];
        this.limitIndex = limitIndex;
        // looked up only to check the index against the table
        int limitValue = limits[limitIndex];
    }

    /**
     * Every value is read from the registry and cast; an int flag whose value is null would throw
     * NullPointerException on unboxing. Only the rewarded, interstitial and app-open formats are
     * handled.
     */
    public static AdCacheConfig forFormat(AdFormat format, Context context) {
        if (format == AdFormat.Rewarded) {
            AdFlagKey key1 = AdFlags.REWARDED_COUNT;
            int count = (Integer) AdServiceRegistry.instance().get(key1);
            AdFlagKey key2 = AdFlags.REWARDED_SIZE;
            int size = (Integer) AdServiceRegistry.instance().get(key2);
            AdFlagKey key3 = AdFlags.REWARDED_TTL;
            int ttl = (Integer) AdServiceRegistry.instance().get(key3);
            AdFlagKey key4 = AdFlags.REWARDED_KEYWORD;
            String keyword = (String) AdServiceRegistry.instance().get(key4);
            AdFlagKey key5 = AdFlags.REWARDED_POLICY;
            String policy = (String) AdServiceRegistry.instance().get(key5);
            AdFlagKey key6 = AdFlags.REWARDED_EVENT;
            String event = (String) AdServiceRegistry.instance().get(key6);
            return new AdCacheConfig(context, format, count, size, ttl, keyword, policy, event);
        }

        if (format == AdFormat.Interstitial) {
            AdFlagKey key1 = AdFlags.INTERSTITIAL_COUNT;
            int count = (Integer) AdServiceRegistry.instance().get(key1);
            AdFlagKey key2 = AdFlags.INTERSTITIAL_SIZE;
            int size = (Integer) AdServiceRegistry.instance().get(key2);
            AdFlagKey key3 = AdFlags.INTERSTITIAL_TTL;
            int ttl = (Integer) AdServiceRegistry.instance().get(key3);
            AdFlagKey key4 = AdFlags.INTERSTITIAL_KEYWORD;
            String keyword = (String) AdServiceRegistry.instance().get(key4);
            AdFlagKey key5 = AdFlags.INTERSTITIAL_POLICY;
            String policy = (String) AdServiceRegistry.instance().get(key5);
            AdFlagKey key6 = AdFlags.INTERSTITIAL_EVENT;
            String event = (String) AdServiceRegistry.instance().get(key6);
            return new AdCacheConfig(context, format, count, size, ttl, keyword, policy, event);
        }

        if (format == AdFormat.AppOpen) {
            AdFlagKey key1 = AdFlags.APP_OPEN_COUNT;
            int count = (Integer) AdServiceRegistry.instance().get(key1);
            AdFlagKey key2 = AdFlags.APP_OPEN_SIZE;
            int size = (Integer) AdServiceRegistry.instance().get(key2);
            AdFlagKey key3 = AdFlags.APP_OPEN_TTL;
            int ttl = (Integer) AdServiceRegistry.instance().get(key3);
            AdFlagKey key4 = AdFlags.APP_OPEN_KEYWORD;
            String keyword = (String) AdServiceRegistry.instance().get(key4);
            AdFlagKey key5 = AdFlags.APP_OPEN_POLICY;
            String policy = (String) AdServiceRegistry.instance().get(key5);
            AdFlagKey key6 = AdFlags.APP_OPEN_EVENT;
            String event = (String) AdServiceRegistry.instance().get(key6);
            return new AdCacheConfig(context, format, count, size, ttl, keyword, policy, event);
        }

        // Any other format, or a null argument, gets no configuration.
        return null;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Fields are written with ids 1 to 7 between the header calls, which close the block using
        // the position returned here; a reader has to use the same ids.
        int headerPos = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeInt(dest, 1, this.formatIndex);
        ParcelWriter.writeInt(dest, 2, this.maxCount);
        ParcelWriter.writeInt(dest, 3, this.maxSize);
        ParcelWriter.writeInt(dest, 4, this.ttl);
        ParcelWriter.writeString(dest, 5, this.keyword, false);
        ParcelWriter.writeInt(dest, 6, this.policyIndex);
        ParcelWriter.writeInt(dest, 7, this.limitIndex);
        ParcelWriter.endHeader(dest, headerPos);
    }

    /**
     * Used only by forFormat; it takes the context and the raw flag strings rather than table
     * indices.
     */
    private AdCacheConfig(Context context, AdFormat format, int count, int size, int ttl, String keyword, String policy, String event) {
        this.context = context;
        this.formatIndex = format.ordinal();
        this.format = format;
        this.maxCount = count;
        this.maxSize = size;
        this.ttl = ttl;
        this.keyword = keyword;
        // "oldest" maps to 1, "lfu" to 3, and every other string, including "lru", an unknown word
        // or null, maps to 2; for example "fifo" fails the first two equals checks, passes
        // !"lfu".equals and gives 2.
        int policyValue = "oldest".equals(policy) ? 1 :
                          "lru".equals(policy) || !"lfu".equals(policy) ? 2 : 3;
        this.policy = policyValue;
        // Stores the zero-based index that writeToParcel writes: 1, 2 and 3 become 0, 1 and 2.
        this.policyIndex = policyValue - 1;
        "onAdClosed".equals(event);
        // This path always uses the first limit entry.
        this.limitIndex = 0;
    }
}

/*
 * Keeps per-key pools of items in a map of at most config.maxPools pools, each holding up to
 * config.poolCapacity items. put adds an item; if the key is new and the map is full, it first
 * evicts another pool by the configured policy. take removes one item from an existing pool.
 * hasCapacity tells whether a put for the key would still fit. put and take run synchronized on
 * this, count their outcomes in the shared PoolStats, report an event through the item's logger
 * and dump the pool layout when pool logging is on.
 */
package app.core;

import android.os.Parcelable;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class ConnectionPool implements PoolApi {
    /**
     * Raw map from PoolKey to PoolEntry, sized up front to poolCapacity; its get-then-put steps
     * only run while the lock on this is held.
     */
    private final ConcurrentHashMap entries;
    private final AdCacheConfig config;
    private final PoolStats stats;

    public ConnectionPool(AdCacheConfig config) {
        this.entries = new ConcurrentHashMap(config.poolCapacity);
        this.config = config;
        this.stats = new PoolStats();
    }

    /**
     * Builds the text picture only when ENABLE_POOL_LOGGING is on. It starts with a header of the
     * label and the stats summary. Each pool then gets a numbered row with its value, its key hash
     * and one box per capacity slot, followed by the pool's own description.
     */
    private final void logPool() {
        Parcelable.Creator<AdCacheConfig> creator = AdCacheConfig.CREATOR;
        boolean loggingEnabled = ((Boolean) AdServiceRegistry.getFlags().getValue(AdFlags.ENABLE_POOL_LOGGING)).booleanValue();
        if (loggingEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.config.label);
            sb.append(" PoolCollection");
            sb.append(this.stats.summary());
            int i = 0;
            for (Map.Entry entry : (Set<Map.Entry>) this.entries.entrySet()) {
                int row = i + 1;
                sb.append(row);
                sb.append(". ");
                sb.append(entry.getValue());
                sb.append("#");
                sb.append(((PoolKey) entry.getKey()).hashCode());
                sb.append("    ");
                // Filled boxes come first, then empty ones up to capacity, so capacity 4 with 1
                // item shows [O][ ][ ][ ].
                for (int filled = 0; filled < ((PoolEntry) entry.getValue()).size(); filled++) {
                    sb.append("[O]");
                }
                for (int free = ((PoolEntry) entry.getValue()).size(); free < this.config.poolCapacity; free++) {
                    sb.append("[ ]");
                }
                sb.append("\n");
                sb.append(((PoolEntry) entry.getValue()).describe());
                sb.append("\n");
                i = row;
            }
            // Pads the listing with bare numbered rows up to maxPools; 2 pools with maxPools 5 add
            // the rows 3., 4. and 5.
            while (i < this.config.maxPools) {
                i++;
                sb.append(i);
                sb.append(".\n");
            }
            Logger2.log(sb.toString());
        }
    }

    /**
     * Returns null both when no pool exists for the key and when its pool is empty, recording
     * which case it was in the stats; the pool dump runs on every path.
     */
    @Override
    public final synchronized PoolItem take(PoolKey id) {
        PoolEntry poolEntry = (PoolEntry) this.entries.get(id);
        if (poolEntry != null) {
            PoolItem item = poolEntry.poll();
            if (item == null) {
                this.stats.recordEmptyPool();
            }
            CopyableState state = poolEntry.getState();
            // Only an actual take is reported to the item's logger, with the pool state's flag and
            // count copied into the event.
            if (item != null) {
                com.google.android.gms.internal.ads.n1 eventBuilder = com.google.android.gms.internal.ads.t1.F();
                com.google.android.gms.internal.ads.l1 poolEventBuilder = com.google.android.gms.internal.ads.m1.F();
                poolEventBuilder.t(2);
                com.google.android.gms.internal.ads.p1 takeBuilder = com.google.android.gms.internal.ads.q1.F();
                takeBuilder.q(state.flag);
                takeBuilder.r(state.count);
                poolEventBuilder.q(takeBuilder);
                eventBuilder.q(poolEventBuilder);
                com.google.android.gms.internal.ads.t1 event = (com.google.android.gms.internal.ads.t1) eventBuilder.n();
                item.loggerProvider.get().getLogger().logTake(event);
            }
            logPool();
            return item;
        }
        this.stats.recordMissingPool();
        logPool();
        return null;
    }

    @Override
    @Deprecated
    public final PoolKey createKey(Origin request, String apiKey, Callback networkExecutor) {
        // The key size comes from a fresh SizeCalculator over config.source on every call.
        int size = new SizeCalculator(this.config.source).calculate().size;
        return new KeyedPool(request, apiKey, size, this.config.keyFormat, networkExecutor);
    }

    @Override
    public final synchronized boolean put(PoolKey id, PoolItem poolItem) {
        PoolEntry poolEntry = (PoolEntry) this.entries.get(id);
        // The item is stamped before it is added, so it carries the timestamp even when add
        // rejects it.
        poolItem.timestamp = AdSdkTracing.getClock().currentTimeMillis();
        if (poolEntry == null) {
            // Expiry is passed in milliseconds, so 30 seconds becomes 30000.
            poolEntry = new PoolEntry(this.config.poolCapacity, this.config.expirationSeconds * 1000);
            // Eviction runs only when a new key arrives and the map already holds exactly maxPools
            // pools; putting into an existing key never evicts.
            if (this.entries.size() == this.config.maxPools) {
                int policy = this.config.evictionPolicy;
                // The policy value is 1-based: 1 evicts the pool with the oldest creation time, 2
                // the one with the oldest last use, and 3 the one with the lowest use count. 0
                // ends put with the NullPointerException that throw null raises.
                if (policy == 0) {
                    throw null;
                }
                int i = policy - 1;
                PoolKey evictKey = null;
                PoolKey candidate = null;
                long minTime = Long.MAX_VALUE;
                if (i != 0) {
                    if (i == 1) {
                        for (Map.Entry entry : (Set<Map.Entry>) this.entries.entrySet()) {
                            // Strict less-than keeps the first pool met in the map's iteration
                            // order when two times tie.
                            if (((PoolEntry) entry.getValue()).getLastUseTime() < minTime) {
                                minTime = ((PoolEntry) entry.getValue()).getLastUseTime();
                                candidate = (PoolKey) entry.getKey();
                            }
                        }
                        evictKey = candidate;
                        if (evictKey != null) {
                            this.entries.remove(evictKey);
                        }
                    } else if (i == 2) {
                        int minCount = Integer.MAX_VALUE;
                        for (Map.Entry entry2 : (Set<Map.Entry>) this.entries.entrySet()) {
                            if (((PoolEntry) entry2.getValue()).getUseCount() < minCount) {
                                minCount = ((PoolEntry) entry2.getValue()).getUseCount();
                                evictKey = (PoolKey) entry2.getKey();
                            }
                        }
                        if (evictKey != null) {
                            this.entries.remove(evictKey);
                        }
                    }
                } else {
                    for (Map.Entry entry3 : (Set<Map.Entry>) this.entries.entrySet()) {
                        if (((PoolEntry) entry3.getValue()).getCreationTime() < minTime) {
                            minTime = ((PoolEntry) entry3.getValue()).getCreationTime();
                            candidate = (PoolKey) entry3.getKey();
                        }
                    }
                    evictKey = candidate;
                    if (evictKey != null) {
                        this.entries.remove(evictKey);
                    }
                }
                this.stats.recordEviction();
            }
            this.entries.put(id, poolEntry);
            this.stats.recordNewPool();
        }
        // recordPut is counted even when add returns false; the returned flag tells the caller
        // whether the item went in.
        boolean added = poolEntry.add(poolItem);
        this.stats.recordPut();
        // The put event carries the stats snapshot's entry and eviction counts plus the pool
        // state's count.
        PoolSnapshot snapshot = this.stats.snapshot();
        CopyableState state = poolEntry.getState();
        com.google.android.gms.internal.ads.n1 eventBuilder = com.google.android.gms.internal.ads.t1.F();
        com.google.android.gms.internal.ads.l1 poolEventBuilder = com.google.android.gms.internal.ads.m1.F();
        poolEventBuilder.t(2);
        com.google.android.gms.internal.ads.r1 putBuilder = com.google.android.gms.internal.ads.s1.F();
        putBuilder.q(snapshot.entryCount);
        putBuilder.r(snapshot.evictionCount);
        putBuilder.s(state.count);
        poolEventBuilder.s(putBuilder);
        eventBuilder.q(poolEventBuilder);
        com.google.android.gms.internal.ads.t1 event = (com.google.android.gms.internal.ads.t1) eventBuilder.n();
        poolItem.loggerProvider.get().getLogger().logPut(event);
        logPool();
        return added;
    }

    @Override
    public final boolean hasCapacity(PoolKey id) {
        // A key with no pool yet reports room, since put would create an empty pool for it.
        synchronized (this) {
            PoolEntry poolEntry = (PoolEntry) this.entries.get(id);
            if (poolEntry == null) {
                return true;
            }
            return poolEntry.size() < this.config.poolCapacity;
        }
    }

    @Override
    public final AdCacheConfig getConfig() {
        return this.config;
    }
}

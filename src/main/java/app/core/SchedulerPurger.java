/*
 * Keeps a registry of scheduled thread pools and, when purging is enabled, runs one shared
 * background executor that periodically removes cancelled tasks from each registered pool and
 * drops pools that have shut down. The static initializer creates the registry and the executor
 * slot, reads the settings from system properties and starts purging, so create can register pools
 * from first use.
 */
package app.core;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class SchedulerPurger {
    /**
     * Holds the single purge executor; compareAndSet in startPurge ensures at most one is
     * installed.
     */
    static final AtomicReference<ScheduledExecutorService> PURGE_EXECUTOR;
    public static final int PURGE_PERIOD_SECONDS;
    public static final boolean PURGE_ENABLED;
    /**
     * Used as a concurrent set: the key is the pool and the value is the same object.
     */
    static final Map<ScheduledThreadPoolExecutor, Object> REGISTRY;

    static {
        // The registry and executor slot must exist before start() runs at the end of this block.
        REGISTRY = new ConcurrentHashMap<>();
        PURGE_EXECUTOR = new AtomicReference<>();
        Properties localProperties = System.getProperties();
        PurgeConfig config = new PurgeConfig();
        config.load(localProperties);
        PURGE_ENABLED = config.enabled;
        PURGE_PERIOD_SECONDS = config.periodSeconds;
        SchedulerPurger.start();
    }

    public static ScheduledExecutorService create(ThreadFactory threadFactory) {
        // Executors.newScheduledThreadPool returns a ScheduledThreadPoolExecutor, so with purging
        // enabled this pool is always registered.
        ScheduledExecutorService exec = Executors.newScheduledThreadPool(1, threadFactory);
        SchedulerPurger.register(PURGE_ENABLED, exec);
        return exec;
    }

    public static void start() {
        SchedulerPurger.startPurge(PURGE_ENABLED);
    }

    static void register(boolean isPurgeEnabled, ScheduledExecutorService exec) {
        // Other executor types cannot be purged, so they are skipped, as is every pool when
        // purging is off.
        if (isPurgeEnabled && exec instanceof ScheduledThreadPoolExecutor) {
            ScheduledThreadPoolExecutor e = (ScheduledThreadPoolExecutor) exec;
            REGISTRY.put(e, exec);
        }
    }

    static void startPurge(boolean periodically) {
        if (periodically) {
            while (true) {
                ScheduledExecutorService current = PURGE_EXECUTOR.get();
                // An executor already installed means purging is running, so the loop ends without
                // creating another.
                if (current != null) break;
                ScheduledExecutorService next = Executors.newScheduledThreadPool(1, new NamedThreadFactory("RxSchedulerPurge"));
                if (PURGE_EXECUTOR.compareAndSet(current, next)) {
                    PurgeRunnable task = new PurgeRunnable();
                    int granularity = PURGE_PERIOD_SECONDS;
                    // The first purge comes after one period and then one every period; a period
                    // of zero or less makes scheduleAtFixedRate throw IllegalArgumentException.
                    next.scheduleAtFixedRate(task, (long) granularity, (long) granularity, TimeUnit.SECONDS);
                    return;
                }
                // another thread installed its executor first
                next.shutdownNow();
            }
        }
    }

    static final class PurgeRunnable implements Runnable {
        @Override
        public void run() {
            // Iterates over a copy of the keys so pools can be removed during the loop.
            List<ScheduledThreadPoolExecutor> list = new ArrayList<>(REGISTRY.keySet());
            for (ScheduledThreadPoolExecutor e : list) {
                if (e.isShutdown()) {
                    REGISTRY.remove(e);
                } else {
                    // ThreadPoolExecutor.purge removes cancelled futures from the pool's queue.
                    e.purge();
                }
            }
        }
    }

    static final class PurgeConfig {
        int periodSeconds;
        boolean enabled;

        void load(Properties properties) {
            // Purging is on when the property is absent; when present, only "true" in any letter
            // case enables it, so "yes" disables it.
            enabled = properties.containsKey("rx2.purge-enabled")
                      ? Boolean.parseBoolean(properties.getProperty("rx2.purge-enabled"))
                      : true;

            periodSeconds = 1;

            // The period is read only when purging is enabled; otherwise it stays 1.
            if (!enabled || !properties.containsKey("rx2.purge-period-seconds")) {
                return;
            }

            try {
                periodSeconds = Integer.parseInt(properties.getProperty("rx2.purge-period-seconds"));
            } catch (NumberFormatException e) {
                // Text that is not an integer, such as "2s", falls back to 1; a parsed value is
                // not range-checked.
                periodSeconds = 1;
            }
        }
    }
}

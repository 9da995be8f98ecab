/*
 * Keeps notification channel records in a registry database and, on Android O and later, in the
 * system NotificationManager. Every operation runs on the executor, and getChannel blocks until
 * getChannelAsync finishes. A lookup tries the system channel first, then the registry, then the
 * default channels from XML. A default found this way is saved to the registry, and on O and later
 * it is also created in the system.
 */
package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.R;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class NotificationChannelManager {

    private final Context context;
    private final NotificationManager notificationManager;
    private final ChannelRegistry registry;
    private final Executor executor;

    /**
     * The registry is keyed by the config's app key and stored in a fixed database file; work goes
     * to the default Airship executor.
     */
    public NotificationChannelManager(Context context, AirshipConfigOptions options) {
        this(context, new ChannelRegistry(context, options.appKey,
                "ua_notification_channel_registry.db"), AirshipExecutors.defaultExecutor());
    }

    /**
     * Scans the XML defaults for a matching id and saves the first match to the registry, so later
     * lookups find it there. Returns null when no default matches.
     */
    private ChannelRecord loadDefaultChannel(String id) {
        for (ChannelRecord record : ChannelRecord.defaults(context, R.xml.ua_default_channels)) {
            if (id.equals(record.getId())) {
                registry.save(record);
                return record;
            }
        }
        return null;
    }

    /**
     * Returns before the work runs; before Android O only the registry record is written.
     */
    public void createChannel(final ChannelRecord channel) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(channel.toNotificationChannel());
                }
                registry.save(channel);
            }
        });
    }

    /**
     * The returned future is completed on the executor with the record, or with null when no
     * system channel, registry record or default matches.
     */
    public ResultFuture<ChannelRecord> getChannelAsync(String id) {
        final ResultFuture<ChannelRecord> future = new ResultFuture<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ChannelRecord channelInfo;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = notificationManager.getNotificationChannel(id);
                    if (notificationChannel != null) {
                        channelInfo = new ChannelRecord(notificationChannel);
                    } else {
                        ChannelRecord record = registry.find(id);
                        if (record == null) {
                            record = loadDefaultChannel(id);
                        }

                        channelInfo = record;
                        if (record != null) {
                            // A registry or default record missing from the system is created
                            // there, so the next lookup finds it as a system channel.
                            notificationManager.createNotificationChannel(record.toNotificationChannel());
                        }
                    }
                } else {
                    ChannelRecord channelRecord = registry.find(id);
                    if (channelRecord == null) {
                        channelRecord = loadDefaultChannel(id);
                    }
                    channelInfo = channelRecord;
                }
                future.set(channelInfo);
            }
        });
        return future;
    }

    /**
     * Blocks the caller until the lookup completes. On interruption it restores the thread's
     * interrupt flag and returns null; null also means no channel was found.
     */
    public ChannelRecord getChannel(String id) {
        try {
            return getChannelAsync(id).get();
        } catch (InterruptedException e) {
            com.urbanairship.Logger.error(e, "Failed to get notification channel.");
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            com.urbanairship.Logger.error(e, "Failed to get notification channel.");
        }
        return null;
    }

    /**
     * Lets the registry and executor be supplied directly; the NotificationManager is always taken
     * from the context.
     */
    NotificationChannelManager(Context context, ChannelRegistry registry, Executor executor) {
        this.context = context;
        this.registry = registry;
        this.executor = executor;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}

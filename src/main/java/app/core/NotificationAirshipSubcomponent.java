package app.core;

import com.galtetia.one.activity.NotificationAirshipActivity;

import dagger.android.AndroidInjector;

/**
 * Injects a NotificationAirshipActivity (its fields from the app's object graph); the factory makes one per screen.
 */
public interface NotificationAirshipSubcomponent extends AndroidInjector<NotificationAirshipActivity> {

    interface Factory extends AndroidInjector.Factory<NotificationAirshipActivity> {
        @Override
        NotificationAirshipSubcomponent create(NotificationAirshipActivity instance);
    }
}

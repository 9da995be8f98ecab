package app.core;

import com.galtetia.one.activity.NotificationListActivity;

import dagger.android.AndroidInjector;

/**
 * Injects a NotificationListActivity (its fields from the app's object graph); the factory makes one per screen.
 */
public interface NotificationListSubcomponent extends AndroidInjector<NotificationListActivity> {

    interface Factory extends AndroidInjector.Factory<NotificationListActivity> {
        @Override
        NotificationListSubcomponent create(NotificationListActivity instance);
    }
}

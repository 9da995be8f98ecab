package app.core;

import com.galtetia.one.activity.ReferralActivity;

import dagger.android.AndroidInjector;

/**
 * Injects a ReferralActivity (its fields from the app's object graph); the factory makes one per screen.
 */
public interface ReferralSubcomponent extends AndroidInjector<ReferralActivity> {

    interface Factory extends AndroidInjector.Factory<ReferralActivity> {
        @Override
        ReferralSubcomponent create(ReferralActivity instance);
    }
}

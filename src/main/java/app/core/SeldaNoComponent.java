package app.core;

import com.galtetia.one.activity.SeldaNoActivity;

import dagger.android.AndroidInjector;

/**
 * Dagger AndroidInjector for SeldaNoActivity, with a nested factory interface.
 */
public interface SeldaNoComponent extends AndroidInjector<SeldaNoActivity> {
    public interface SeldaNoSubcomponent extends AndroidInjector.Factory<SeldaNoActivity> {

    }
}

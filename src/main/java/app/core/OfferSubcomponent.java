package app.core;

import com.galtetia.one.marketplace.mvvm.presentation.views.forms.OfferActivity;

import dagger.android.AndroidInjector;

/**
 * Injects a OfferActivity (its fields from the app's object graph); the factory makes one per screen.
 */
public interface OfferSubcomponent extends AndroidInjector<OfferActivity> {

    interface Factory extends AndroidInjector.Factory<OfferActivity> {
        @Override
        OfferSubcomponent create(OfferActivity instance);
    }
}

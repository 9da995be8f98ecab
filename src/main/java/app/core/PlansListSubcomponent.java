package app.core;

import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.PlanView;

import dagger.android.AndroidInjector;

/**
 * Injects a PlansListActivity (its fields from the app's object graph); the factory makes one per screen.
 */
public interface PlansListSubcomponent extends AndroidInjector<PlanView.PlansListActivity> {

    interface Factory extends AndroidInjector.Factory<PlanView.PlansListActivity> {
        @Override
        PlansListSubcomponent create(PlanView.PlansListActivity instance);
    }
}

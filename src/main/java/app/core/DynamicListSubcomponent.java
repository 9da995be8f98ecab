package app.core;

import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.DynamicListView;

import dagger.android.AndroidInjector;

/**
 * Injects a DynamicListActivity (its fields from the app's object graph); the factory makes one per screen.
 */
public interface DynamicListSubcomponent extends AndroidInjector<DynamicListView.DynamicListActivity> {

    interface Factory extends AndroidInjector.Factory<DynamicListView.DynamicListActivity> {
        @Override
        DynamicListSubcomponent create(DynamicListView.DynamicListActivity instance);
    }
}

package app.core;

import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.DynamicFields;

import dagger.android.AndroidInjector;

/**
 * Injects a FieldsListActivity (its fields from the app's object graph); the factory makes one per screen.
 */
public interface FieldsListSubcomponent extends AndroidInjector<DynamicFields.FieldsListActivity> {

    interface Factory extends AndroidInjector.Factory<DynamicFields.FieldsListActivity> {
        @Override
        FieldsListSubcomponent create(DynamicFields.FieldsListActivity instance);
    }
}

/*
 * Dagger Android injector component for FormActivity, whose builder acts as the injector factory.
 */
package app.core;

import com.galtetia.one.activity.FormActivity;

import dagger.android.AndroidInjector;

public interface FormActivityComponent extends AndroidInjector<FormActivity> {

    interface Builder extends AndroidInjector.Factory<FormActivity> {
    }
}

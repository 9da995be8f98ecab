package app.core;

import com.galtetia.one.activity.BaseActivity;

/**
 * Sets the android injector of a screen from the object graph.
 */
public final class BaseActivityInjector {

    private BaseActivityInjector() {
    }

    public static void injectAndroidInjector(BaseActivity instance, dagger.android.DispatchingAndroidInjector<Object> androidInjector) {
        instance.setAndroidInjector(androidInjector);
    }
}

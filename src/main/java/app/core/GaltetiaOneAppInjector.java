package app.core;

import com.galtetia.one.GaltetiaOneApp;

/**
 * Sets the android injector of the application from the object graph.
 */
public final class GaltetiaOneAppInjector {

    private GaltetiaOneAppInjector() {
    }

    public static void injectAndroidInjector(GaltetiaOneApp instance, dagger.android.DispatchingAndroidInjector<Object> androidInjector) {
        instance.setAndroidInjector(androidInjector);
    }
}

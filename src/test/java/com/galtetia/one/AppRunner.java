package com.galtetia.one;

import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric as the app's host. As Android does at process start, it also creates the content
 * providers the manifest declares (Firebase's init provider, androidx.startup's) before the
 * application's onCreate; Robolectric leaves them out by default. Each test starts as a new
 * process would: without the previous test's default EventBus, Firebase apps, settings singleton and sign-in context.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** Clears what a process keeps in static singletons: a new process starts without them. */
    static void clearProcessState(ClassLoader loader) throws ReflectiveOperationException {
        String[][] statics = {{"org.greenrobot.eventbus.EventBus", "defaultInstance"},
            {"com.galtetia.one.controller.SettingsController", "sSettingsController"},
            {"com.galtetia.one.controller.SettingsController", "sCountries"}};
        for (String[] name : statics) {
            java.lang.reflect.Field field = loader.loadClass(name[0]).getDeclaredField(name[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        loader.loadClass("com.google.firebase.FirebaseApp").getMethod("clearInstancesForTest").invoke(null);
        // The sign-in library's object starts without a context or locator.
        Class<?> galtetia = loader.loadClass("com.my.galtetia.core.MyGaltetia");
        Object instance = galtetia.getField("INSTANCE").get(null);
        java.lang.reflect.Field context = galtetia.getDeclaredField("applicationContext$delegate");
        context.setAccessible(true);
        java.lang.reflect.Field value = loader.loadClass("kotlin.properties.ObservableProperty").getDeclaredField("value");
        value.setAccessible(true);
        value.set(context.get(instance), "");
        galtetia.getMethod("setServiceLocator", loader.loadClass("com.my.galtetia.core.di.ServiceLocator")).invoke(instance, (Object) null);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod)
            throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class)
                .invoke(environment, true);
        clearProcessState(sandbox.getRobolectricClassLoader());
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // A device always has an Android id (the app's request headers carry it); Robolectric's is unset.
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        Object app = loader.loadClass("androidx.test.core.app.ApplicationProvider")
                .getMethod("getApplicationContext").invoke(null);
        Object resolver = app.getClass().getMethod("getContentResolver").invoke(app);
        loader.loadClass("android.provider.Settings$Secure").getMethod("putString",
                loader.loadClass("android.content.ContentResolver"), String.class, String.class)
                .invoke(null, resolver, "android_id", "0a1b2c3d4e5f6071");
    }
}

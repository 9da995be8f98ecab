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
 * process would: without the previous test's default EventBus, Firebase apps and settings singleton.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod)
            throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class)
                .invoke(environment, true);
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        String[][] statics = {{"org.greenrobot.eventbus.EventBus", "defaultInstance"},
            {"com.galtetia.one.controller.SettingsController", "sSettingsController"},
            {"com.galtetia.one.controller.SettingsController", "sCountries"}};
        for (String[] name : statics) {
            java.lang.reflect.Field field = loader.loadClass(name[0]).getDeclaredField(name[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        loader.loadClass("com.google.firebase.FirebaseApp").getMethod("clearInstancesForTest").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}

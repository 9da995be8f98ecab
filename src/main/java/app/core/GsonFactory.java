/*
 * The create method keeps the module, and each get calls the module's provideGson again, so reuse
 * of one Gson depends on the module alone.
 */
package app.core;

import com.google.gson.Gson;

/**
 * Provides the Gson of the object graph through NetworkModule.provideGson.
 */
public final class GsonFactory implements Factory<Gson> {

    private final NetworkModule module;

    private GsonFactory(NetworkModule module) {
        this.module = module;
    }

    public static GsonFactory create(NetworkModule module) {
        return new GsonFactory(module);
    }

    @Override
    public Gson get() {
        return Checks.checkNotNullFromProvides(module.provideGson());
    }
}

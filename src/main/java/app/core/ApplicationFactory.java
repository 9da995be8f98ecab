package app.core;

import com.galtetia.one.GaltetiaOneApp;

/**
 * Provides the GaltetiaOneApp of the object graph through AppModule.provideApplication.
 */
public final class ApplicationFactory implements Factory<GaltetiaOneApp> {

    private final AppModule module;

    private ApplicationFactory(AppModule module) {
        this.module = module;
    }

    public static ApplicationFactory create(AppModule module) {
        return new ApplicationFactory(module);
    }

    @Override
    public GaltetiaOneApp get() {
        return Checks.checkNotNullFromProvides(module.provideApplication());
    }
}

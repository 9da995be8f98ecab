package app.core;

import com.galtetia.one.GaltetiaOneApp;

/**
 * The application's object graph (built by DaggerAppComponent): it injects the application and
 * the session managers.
 */
public interface AppComponent {
    void inject(GaltetiaOneApp galtetiaOneApp);

    void inject(BaseAuthManager baseAuthManager);
}

package app.core;

import com.google.gson.Gson;

import dagger.Lazy;

/**
 * Sets the injected fields of a {@link BaseAuthManager}.
 */
public final class BaseAuthManagerInjector {

    private BaseAuthManagerInjector() {
    }

    public static void injectLoginRepository(BaseAuthManager instance, Lazy<LoginRepository> loginRepository) {
        instance.loginRepository = loginRepository;
    }

    public static void injectGson(BaseAuthManager instance, Gson gson) {
        instance.gson = gson;
    }
}

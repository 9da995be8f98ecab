package app.core;

/**
 * Where the application builds its object graph: the builder of {@link DaggerAppComponent}.
 */
public final class DaggerBuilder {

    private DaggerBuilder() {
    }

    public static DaggerAppComponent.Builder builder() {
        return DaggerAppComponent.builder();
    }
}

/*
 * Consumer that casts each accepted object to DimensionsTarget and applies the stored Dimensions2;
 * any other argument throws ClassCastException.
 */
package app.core;

public final class ConfigApplier implements ConfigConsumer {
    public final Dimensions2 dimensions;

    public ConfigApplier(final Dimensions2 dimensions) {
        this.dimensions = dimensions;
    }

    @Override
    public final void accept(final Object o) {
        ((DimensionsTarget) o).applyDimensions(this.dimensions);
    }
}

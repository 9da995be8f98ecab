/*
 * Exposes a map held by its base class and returns it both from asMap and from get as a provider.
 */
package app.core;

import java.util.Map;

public final class ImmutableMapWrapper extends MapProviderBase implements ProviderInstance {

    ImmutableMapWrapper(Map map, CreationMarker marker) {
        super(map);
    }

    public static TrackingBuilder newTrackingBuilder(int sizeGuess) {
        return new TrackingBuilder(1, null);
    }

    public final Map asMap() {
        return getMap();
    }

    @Override
    public final Object get() {
        return getMap();
    }
}

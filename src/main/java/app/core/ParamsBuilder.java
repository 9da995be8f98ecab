package app.core;

import java.util.Map;

/**
 * Collects the parameters of an analytics event and builds them into the map the tracker sends.
 */
public interface ParamsBuilder<T extends ParamsBuilder<T>> {

    Map<String, String> build();
}

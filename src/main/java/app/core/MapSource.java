/*
 * Supplies three maps through separate accessors, each typed as raw Map.
 */
package app.core;

import java.util.Map;

public interface MapSource {
    Map firstMap();

    Map secondMap();

    Map thirdMap();
}

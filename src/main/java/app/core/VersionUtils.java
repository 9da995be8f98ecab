package app.core;

import com.urbanairship.UAirship;

/**
 * Helper methods for version information.
 */
public class VersionUtils {

    /**
     * Returns the JSON representation of the version reported by {@link UAirship}.
     *
     * @return The version {@link JsonValue}.
     */
    public static JsonValue getVersionJson() {
        // Delegates to the overload, passing the version code read through UAirship.
        return getVersionJson(UAirship.P().l().q());
    }

    /**
     * Returns the JSON representation of the given version, keyed by platform.
     *
     * @param code The version code to include in the json.
     * @return The version {@link JsonValue}.
     */
    public static JsonValue getVersionJson(long code) {
        // Platform type 1 is reported as Amazon, anything else as Android.
        String platform = UAirship.P().A() == 1 ? "amazon" : "android";

        // Nests the code under the platform key, so code 42 on a non-Amazon platform gives
        // {"android":{"version":42}}.
        return JsonMap.n().e(platform, JsonMap.n()
                                                            .d("version", code)
                                                            .a()
                                                   )
                                .a()
                                .toJsonValue();
    }

    /**
     * Returns a boolean indicating whether a version is above a given {@code minVersion}.
     *
     * @param minVersion The minimum version.
     * @param sdkVersion The version to test.
     * @return {@code true} if the version is above the minimum version,
     * otherwise {@code false}.
     */
    public static boolean isAbove(String minVersion, String sdkVersion) {
        // The leading "]" makes the lower bound exclusive and ",)" leaves the upper end open, so
        // isAbove("2.0", "2.0") is false.
        return PatternPredicates.forConstraint(String.format("]%s,)", minVersion))
                                         .apply(sdkVersion);
    }

    /**
     * Returns a boolean indicating whether a version is at least a given {@code minVersion}.
     *
     * @param minVersion The minimum version.
     * @param sdkVersion The version to test.
     * @return {@code true} if the version is above or equal to the minimum version,
     * otherwise {@code false}.
     */
    public static boolean isAtLeast(String minVersion, String sdkVersion) {
        // The "[" makes the lower bound inclusive, so an equal version passes: isAtLeast("2.0",
        // "2.0") is true.
        return PatternPredicates.forConstraint(String.format("[%s,)", minVersion))
                                         .apply(sdkVersion);
    }

}

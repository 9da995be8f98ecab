/*
 * Config flags for the consent check: three boolean switches that each default to true, a backend
 * endpoint with its default address, and a timeout with a default of 10000.
 */
package $;

public final class GmsConsentFlags {
    public static final FlagValue dsidEnabled = ConfigFlag.booleanFlag("gads:consent:gmscore:dsid:enabled", true);
    public static final FlagValue latEnabled = ConfigFlag.booleanFlag("gads:consent:gmscore:lat:enabled", true);
    /**
     * Unlike the boolean flags, these two are built directly with a trailing number, 4 for the
     * string flag and 2 for the long flag.
     */
    public static final FlagValue backendUrl = new ConfigFlag(
            "gads:consent:gmscore:backend_url",
            "https://adservice.google.com/getconfig/pubvendors",
            4);
    public static final FlagValue timeout = new ConfigFlag(
            "gads:consent:gmscore:time_out",
            10000L,
            2);
    public static final FlagValue enabled = ConfigFlag.booleanFlag("gads:consent:gmscore:enabled", true);
}

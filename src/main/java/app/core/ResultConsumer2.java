package app.core;

/**
 * {@link ConfigConsumer} that holds a {@link SettingsHelper} and a setting name.
 */
public final class ResultConsumer2 implements ConfigConsumer {
    public final SettingsHelper settingsHelper;
    public final String settingsKey;

    /**
     * @param settingsHelper {@link SettingsHelper} kept by this consumer
     * @param settingName    the name of the setting.
     */
    public ResultConsumer2(SettingsHelper settingsHelper, String settingName, long expirationTimeMillis,
                            long defaultVersionNumberOfConfig) {
        this.settingsHelper = settingsHelper;
        this.settingsKey = settingName;
    }

    @Override
    public final void accept(Object config) {
        // A non-null argument that is not a ConfigResult throws ClassCastException here.
        ConfigResult rc = (ConfigResult) config;
    }

}

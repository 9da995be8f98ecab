/*
 * Instance provider that answers every provide call with a new result of AdSdkTracing.create().
 */
package $;

public final class ConfigProvider implements InstanceProvider {
    private final ConfigModule provider;

    public ConfigProvider(ConfigModule provider) {
        this.provider = provider;
    }

    @Override
    public final Object provide() {
        return AdSdkTracing.create();
    }
}

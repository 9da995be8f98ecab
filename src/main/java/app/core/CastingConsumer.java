/*
 * Holds a config source, store and handler given at construction; accept only casts its argument
 * to a ConfigEntry.
 */
package app.core;

public final class CastingConsumer implements ConfigConsumer {
    public final ConfigSource first;
    public final ConfigStore second;
    public final ConfigHandler third;

    public CastingConsumer(ConfigSource first, ConfigStore second, ConfigHandler third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void accept(Object obj) {
        // A non-null argument that is not a ConfigEntry throws ClassCastException here, while null
        // passes the cast.
        ConfigEntry entry = (ConfigEntry) obj;
    }
}

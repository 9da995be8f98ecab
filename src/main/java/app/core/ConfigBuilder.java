/*
 * Builder contract that adds chainable setters for config options and an audience sink.
 */
package app.core;

public interface ConfigBuilder extends BaseBuilder {
    ConfigBuilder withOptions(ConfigOptions options);

    ConfigBuilder withSink(AudienceSink sink);
}

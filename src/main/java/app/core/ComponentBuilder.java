/*
 * Collects the collaborators a ComponentImpl needs through chained setters and assembles it in
 * build. Each setter stores its argument and returns this, so calls can be chained in any order
 * before build. Reporting and logging configs are optional and are forwarded as held.
 */
package app.core;

final class ComponentBuilder implements ComponentFactory {
  private final ComponentParent parent;
  private EventSink eventSink;
  private ViewSource viewSource;
  private AudienceSink audienceSink;
  private SettingsProvider settingsProvider;
  private ReportingConfig reportingConfig;
  private LoggingConfig loggingConfig;

  ComponentBuilder(ComponentParent parent, Module module) {
    this.parent = parent;
  }

  @Override
  public final ComponentFactory eventSink(EventSink eventSink) {
    this.eventSink = eventSink;
    return this;
  }

  @Override
  public final ComponentFactory viewSource(ViewSource viewSource) {
    this.viewSource = viewSource;
    return this;
  }

  @Override
  public final ComponentFactory audienceSink(AudienceSink audienceSink) {
    this.audienceSink = audienceSink;
    return this;
  }

  @Override
  public final Component build() {
    // Only these four fields are checked with checkBuilderRequirement. reportingConfig and
    // loggingConfig may still be null when they are forwarded.
    Preconditions2.checkBuilderRequirement(this.audienceSink, AudienceSink.class);
    Preconditions2.checkBuilderRequirement(this.settingsProvider, SettingsProvider.class);
    Preconditions2
        .checkBuilderRequirement(this.eventSink, EventSink.class);
    Preconditions2.checkBuilderRequirement(
        this.viewSource, ViewSource.class);
    // Argument order is fixed by ComponentImpl: viewSource comes before eventSink, against field
    // order. Fresh EventMapper, StringCache, ClockImpl and TimerImpl instances are made on each
    // build, and nulls fill the tenth and last slots.
    return new ComponentImpl(
            this.parent,
            this.viewSource,
            this.eventSink,
            new EventMapper(),
            new StringCache(),
            new ClockImpl(),
            new TimerImpl(),
            this.audienceSink,
            this.settingsProvider,
            null,
            this.reportingConfig, this.loggingConfig, null);
  }

  /**
   * Returns the ComponentConfigurer type rather than ComponentFactory, so chaining continues
   * through that interface.
   */
  @Override
  public final ComponentConfigurer loggingConfig(LoggingConfig loggingConfig) {
    this.loggingConfig = loggingConfig;
    return this;
  }

  @Override
  public final ComponentConfigurer reportingConfig(ReportingConfig reportingConfig) {
    this.reportingConfig = reportingConfig;
    return this;
  }

  @Override
  public final ComponentFactory settingsProvider(SettingsProvider settingsProvider) {
    this.settingsProvider = settingsProvider;
    return this;
  }
}

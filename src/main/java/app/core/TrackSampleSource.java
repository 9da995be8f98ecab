/*
 * Sample stream bound to one track index. Readiness, reads and seeks are forwarded to the shared
 * callback registry with that index. Error checks go to the registry without an index.
 */
package app.core;

import java.io.IOException;

/**
 * Stream of a specific track index.
 */
final class TrackSampleSource implements SampleStream {

  final CallbackRegistry registry;
  private final int index;

  public TrackSampleSource(CallbackRegistry pluginRegistry, int trackIndex) {
    this.registry = pluginRegistry;
    this.index = trackIndex;
  }

  /**
   * Static accessor for the bound track index.
   */
  static int getIndex(TrackSampleSource source) {
    return source.index;
  }

  @Override
  public final boolean isReady() {
    return registry.isReady(index);
  }

  @Override
  public final void maybeThrowError() throws IOException {
    registry.maybeThrowError();
  }

  @Override
  public final int readData(FormatHolder formatHolder, DecoderInputBuffer buffer, boolean formatRequired) {
    return registry.read(index, formatHolder, buffer, formatRequired);
  }

  @Override
  public final void seekTo(long positionUs) {
    registry.seek(index, positionUs);
  }
}

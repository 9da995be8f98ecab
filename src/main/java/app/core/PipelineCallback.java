/*
 * Ignores the converter input. On each call it starts a new run of the pipeline fetched from the
 * provider and passes it the stored result holder.
 */
package app.core;

public final class PipelineCallback implements Converter2 {
  public final DependencyProvider provider;
  public final ResultHolder result;

  public PipelineCallback(DependencyProvider dependencyProvider, ResultHolder resultHolder) {
    this.provider = dependencyProvider;
    this.result = resultHolder;
  }

  @Override
  public final ListenableFuture convert(Object obj) {
    return ((Pipeline) provider.get()).run(result);
  }
}

/*
 * Renders an ad response with its render options once a future delivers WebContent; onFailure does
 * nothing.
 */
package app.core;

final class ResultCallback6 implements FutureCallback {
  final AdResponse adResponse;
  final RenderOptions renderOptions;

  ResultCallback6(ResultHolder holder, AdResponse adResponse, RenderOptions renderOptions) {
    this.adResponse = adResponse;
    this.renderOptions = renderOptions;
  }

  @Override
  public final void onFailure(Throwable t) {
  }

  /**
   * The result must be WebContent, or the cast throws ClassCastException.
   */
  @Override
  public final void onSuccess(Object result) {
    ((WebContent) result).render(adResponse, renderOptions);
  }
}

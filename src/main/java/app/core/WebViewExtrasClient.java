/*
 * Adds a getMessageExtras value, taken from the MessageExtrasSource, to the JavaScript bridge when
 * the base client builds its extras.
 */
package app.core;

import android.webkit.WebView;

/** An extension of {@link BaseWebViewClient} with support for message extras. */
public class WebViewExtrasClient extends BaseWebViewClient {
  private final MessageExtrasSource source;

  public WebViewExtrasClient(MessageExtrasSource source) {
    this.source = source;
  }

  @Override
  protected JsBridge.Builder addExtras(JsBridge.Builder jsBridgeBuilder, WebView view) {
    // Extras are read fresh on each call and added after the superclass's own extras.
    JsonMap messageExtras = source.getMessageExtras();
    return super.addExtras(jsBridgeBuilder, view)
        .addValue("getMessageExtras", messageExtras);
  }
}

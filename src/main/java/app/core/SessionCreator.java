/*
 * Creates ad sessions. Each call fills the shared request builder with the ad context and extras,
 * then builds a request. That request goes, together with the audience sink, to a new session
 * builder from the provider. The session's own request is then executed and its future returned.
 */
package app.core;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SessionCreator extends AdSession {

  private final SessionProvider provider;
  private final RequestBuilder2 requestBuilder;
  private final AudienceSink audienceSink;

  public SessionCreator(@NonNull SessionProvider manager,
      @NonNull RequestBuilder2 sessionBuilder,
      @NonNull AudienceSink audienceSink) {
    this.provider = manager;
    this.requestBuilder = sessionBuilder;
    this.audienceSink = audienceSink;
  }

  @NonNull
  @Override
  protected final SessionFuture createSession(@NonNull AdContext adContext,
      @Nullable Bundle param) {
    SessionBuilder sessionBuilder = provider.newSessionBuilder();
    // This is the same builder instance on every call, so each call overwrites the previous
    // context and extras.
    RequestBuilder2 requestBuilder2 = requestBuilder;
    requestBuilder2.setAdContext(adContext);
    requestBuilder2.setExtras(param);

    sessionBuilder.setRequest(requestBuilder2.build());
    sessionBuilder.setAudienceSink(audienceSink);
    SdkSession session = sessionBuilder.build().result();
    return session.execute(session.createRequest());
  }
}

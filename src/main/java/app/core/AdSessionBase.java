/*
 * Declares the abstract contract for an ad session: session info, the result, and creating a
 * session from a request and options.
 */
package app.core;

public abstract class AdSessionBase implements AdEventHandler {

  public abstract AdSessionInfo getSessionInfo();

  @Override
  public abstract AdResult getResult();

  public abstract AdSession createSession(
      SessionRequest adRequest,
      AdSessionOptions adSessionOptions);

}

/*
 * A provider that assembles a new SessionState on each get() from three injected providers: an id
 * from a StringSupplier, a Session, and a StateSnapshot from a StateSupplier. The id and state
 * providers are cast to those concrete types, so any other DependencyProvider kind throws
 * ClassCastException at get().
 */
package app.core;

public final class SessionStateSupplier implements Provider2 {
  private final DependencyProvider idProvider;
  private final DependencyProvider sessionProvider;
  private final DependencyProvider stateProvider;

  public SessionStateSupplier(
      DependencyProvider idProvider,
      DependencyProvider SessionProvider,
      DependencyProvider StateProvider) {
    this.idProvider = idProvider;
    this.sessionProvider = SessionProvider;
    this.stateProvider = StateProvider;
  }

  @Override
  public final Object get() {
    String uniqueId = ((StringSupplier) idProvider).getValue();
    Session session = (Session) sessionProvider.get();
    StateSnapshot snapshot = ((StateSupplier) stateProvider).getSnapshot();
    return new SessionState(uniqueId, session, snapshot);
  }
}

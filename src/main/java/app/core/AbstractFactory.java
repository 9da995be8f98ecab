package app.core;

/** Base factory for {@link BackendService} instances.
 */
public abstract class AbstractFactory implements ServiceFactory {

  /** Return a configured instance of {@link BackendService}.
   */
  public abstract BackendService create(ServiceContext otherService, ServiceOptions options);
}

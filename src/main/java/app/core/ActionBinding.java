/*
 * Stores a target, a name and a value when built, and passes all three to the handler's onBound
 * callback when accepted. The handler must be a BindingListener, or the cast fails.
 */
package app.core;

public final class ActionBinding implements Consumer {
    public final VersionedNameInterface target;
    public final String name;
    public final String value;

    public ActionBinding(VersionedNameInterface delegate, String functionName, String functionValue) {
        this.target = delegate;
        this.name = functionName;
        this.value = functionValue;
    }

    @Override
    public final void accept(Object handler) {
        VersionedNameInterface target = this.target;
        String name = this.name;
        String value = this.value;
        ((BindingListener) handler).onBound(target, name, value);
    }
}

/*
 * Function that returns the result of environment.copy() with the stored name bound to the given
 * value; copy() is called again on every apply.
 */
package app.core;

final class RequestFactory implements ValueFunction {
    private final Environment environment;
    private final String name;

    public RequestFactory(Environment environment, String name) {
        super();
        this.environment = environment;
        this.name = name;
    }

    @Override
    public final Environment apply(Value value) {
        Environment copy = this.environment.copy();
        copy.put(this.name, value);
        return copy;
    }
}

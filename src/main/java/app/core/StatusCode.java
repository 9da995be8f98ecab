/*
 * Abstract status value with a code and a message; create returns a builder whose code is preset
 * to 8150.
 */
package app.core;

public abstract class StatusCode {
    public static StatusCodeBuilder create() {
        StatusCodeBuilderImpl builder = new StatusCodeBuilderImpl();
        builder.setCode(8150);
        return builder;
    }

    public abstract int getCode();

    public abstract String getMessage();
}

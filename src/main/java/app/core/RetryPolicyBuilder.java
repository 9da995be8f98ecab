/*
 * Chainable builder for a maximum retry count that starts at 2 and is read through a
 * package-private static accessor.
 */
package app.core;

public final class RetryPolicyBuilder {

    private int maxRetries;

    public RetryPolicyBuilder() {
        this.maxRetries = 2;
    }

    static int getMaxRetries(RetryPolicyBuilder builder) {
        return builder.maxRetries;
    }

    public final RetryPolicyBuilder setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }
}

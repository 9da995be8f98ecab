/*
 * Single-method contract that turns a chain and a request into an InterceptResponse and may throw
 * IOException.
 */
package app.core;

import java.io.IOException;

public interface Interceptor2 {

    InterceptResponse intercept(InterceptChain chain, InterceptRequest request) throws IOException;

}

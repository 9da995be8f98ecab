/*
 * Checked exception for a missing interceptor; the String constructor puts the given URL into the
 * message.
 */
package com.galtetia.login.dal.http.httpservice;

public class NullInterceptorException extends Exception {
    public NullInterceptorException() {
        super();
    }

    public NullInterceptorException(String url) {
        super("No interceptor added for this url: "+url);
    }
}

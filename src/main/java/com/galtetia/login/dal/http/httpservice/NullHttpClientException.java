/*
 * Checked exception whose fixed message says the HTTP client must be initialized first.
 */
package com.galtetia.login.dal.http.httpservice;

public class NullHttpClientException extends Exception {
    public NullHttpClientException() {
        super("you Should initialize the GaltetiaHttp Client!");
    }
}

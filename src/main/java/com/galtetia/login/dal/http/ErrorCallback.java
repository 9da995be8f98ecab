package com.galtetia.login.dal.http;

/**
 * The registration screens' name for a {@link LoginErrorCallback}.
 */
public interface ErrorCallback extends LoginErrorCallback {
}

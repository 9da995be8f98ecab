/*
 * Groups string constants that name keys and values found in server responses; the class is
 * abstract and declares no other members.
 */
package com.galtetia.one.model;

import androidx.annotation.Keep;

@Keep
public abstract class MasterResponse {
    public static final String SUCCESS = "success";
    public static final String ONE_RESPONSE = "response";
    public static final String PAY_RESPONSE = "payload";
    public static final String CODE = "CODE";
    public static final String ERRORS = "errors";
    public static final String TYPE = "type";
}

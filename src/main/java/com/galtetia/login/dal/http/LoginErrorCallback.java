package com.galtetia.login.dal.http;

import com.galtetia.login.dal.models.GaltetiaAccountError;

import java.util.List;

/**
 * How a response with errors is reported: field errors, a status with its label, or a generic
 * message.
 */
public interface LoginErrorCallback {
    void onErrors(List<GaltetiaAccountError> errors);

    void onStatusError(String title, String message);

    void onGenericError(String message);
}

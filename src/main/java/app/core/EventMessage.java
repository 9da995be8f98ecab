package app.core;

import android.os.Bundle;

import com.galtetia.one.model.GaltetiaOneErrorResponse;

/**
 * EventBus event of the service form and order flow. The code tells what happened; the service
 * (category), message, error response and bundle give the details.
 */
public class EventMessage {
    private final int code;
    private String serviceId;
    private String message;
    private GaltetiaOneErrorResponse error;
    private Bundle bundle;

    public EventMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getType() {
        return code;
    }

    public void setCategory(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public GaltetiaOneErrorResponse getError() {
        return error;
    }

    public void setErrorResponse(GaltetiaOneErrorResponse error) {
        this.error = error;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}

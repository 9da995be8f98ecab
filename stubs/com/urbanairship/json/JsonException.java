/*
 * Stand-in for Airship's JSON exception (com.urbanairship.json), which no registry serves:
 * thrown when a value can't be parsed or wrapped as JSON.
 */
package com.urbanairship.json;

public class JsonException extends Exception {

    public JsonException(String message) {
        super(message);
    }

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.peldevo.peldevo_liveness_library.sdk;

/**
 * This is a checked exception, so callers must catch or declare it.
 */
public class PeldevoException extends Exception {
    /** Constructor
     * @param message the error message
     */
    public PeldevoException(String message){
        super(message);
    }
}

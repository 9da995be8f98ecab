/*
 * Single-method callback receiving a ResultPayload.
 */
package app.core;

public interface ResultCallback4 {

    void onResult(ResultPayload status);
}

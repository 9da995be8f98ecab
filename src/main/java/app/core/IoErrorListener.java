/*
 * Receives an IOException through its single onIoError callback method.
 */
package app.core;

import java.io.IOException;

public interface IoErrorListener {
    void onIoError(IOException error);
}

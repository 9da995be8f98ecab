/*
 * Runnable that copies an input stream into the write end given by a ParcelFileDescriptor and then
 * closes both sides. The output stream is closed on success and on failure, and close errors are
 * attached as suppressed exceptions. The input is closed afterwards on every path where it is
 * non-null. An IOException ends the run quietly, while other throwables are rethrown.
 */
package app.core;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PipeWriterTask implements Runnable {
  public final InputStream input;
  public final ParcelFileDescriptor descriptor;

  public PipeWriterTask(InputStream input, ParcelFileDescriptor descriptor) {
    this.input = input;
    this.descriptor = descriptor;
  }

  @Override
  public final void run() {
    InputStream input = this.input;
    ParcelFileDescriptor descriptor = this.descriptor;
    try {
      // Closing this stream also closes the descriptor it wraps.
      OutputStream outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(descriptor);
      try {
        StreamUtils.copy(input, (OutputStream) outputStream);
      } catch (Throwable th) {
        try {
          outputStream.close();
        } catch (Throwable th2) {
          ThrowableUtils.addSuppressed(th, th2);
        }
        throw th;
      }
      outputStream.close();
    } catch (IOException e) {
      if (input != null) {
        try {
          input.close();
        } catch (Throwable th2) {
          ThrowableUtils.addSuppressed(e, th2);
        }
      }
      // I/O failures end the copy silently
      return;
    } catch (Throwable th) {
      if (input != null) {
        try {
          input.close();
        } catch (Throwable th2) {
          ThrowableUtils.addSuppressed(th, th2);
        }
      }
      throw th;
    }
    if (input != null) {
      try {
        input.close();
      } catch (IOException e) {
        // A failure while closing the input after a successful copy is ignored.
        return;
      }
    }
  }
}

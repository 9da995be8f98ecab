package app.core;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

// Converts InputStream into ParcelFileDescriptor by using a pipe and a background task
// that writes data from the input stream to the pipe's output.
public final class PipeStreamConverter implements Converter2 {

  public final DataSource2 dataSourceFactory;

  public PipeStreamConverter(DataSource2 dataSourceFactory) {
    this.dataSourceFactory = dataSourceFactory;
  }

  @Override
  public final FutureResult convert(Object input) throws IOException {
    // Any input other than an InputStream fails this cast before a pipe is created.
    InputStream inputStream = (InputStream) input;
    ParcelFileDescriptor[] pipeDescriptors = ParcelFileDescriptor.createPipe();
    ParcelFileDescriptor inputDescriptor = pipeDescriptors[0];
    ParcelFileDescriptor outputDescriptor = pipeDescriptors[1];
    // The copy runs on the background executor, so the read side is returned at once; reads on it
    // block until the task writes or closes its end.
    ThreadPools.backgroundExecutor.execute(
        new PipeWriterTask( // Task that drains the input stream and writes to the output pipe
            inputStream, outputDescriptor));
    return FutureUtils.immediate(inputDescriptor); // Return the read side of the pipe as the result
  }
}

/*
 * A readable media source built on ByteReader: a caller opens a DataSpec, reads, then closes, and
 * can query the URI and the response headers.
 */
package app.core;

import com.google.android.exoplayer2.upstream.TransferListener;
import android.net.Uri;

import java.io.IOException;
import java.util.Map;

public interface MediaDataSource extends ByteReader {

  void addTransferListener(TransferListener transferListener);

  long open(DataSpec dataSpec) throws IOException;

  void close() throws IOException;

  Uri getUri();

  Map getResponseHeaders();
}

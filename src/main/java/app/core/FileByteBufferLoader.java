/*
 * Loader that turns a File into a ByteBuffer. It accepts every file, keys each load by the file
 * and returns a fetcher that reads the whole file when loadData is called. The fetcher reports its
 * data as local, reads synchronously on the calling thread and passes an IOException to the
 * callback instead of throwing it. The Factory creates a new loader on each build call and ignores
 * the registry.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class FileByteBufferLoader implements DataLoader<File, ByteBuffer> {
    @Override
    public DataLoader.LoadData<ByteBuffer> buildLoadData(final File file, final int width, final int height, final LoadOptions options) {
        // Width, height and options are ignored; both the key and the fetcher are built from the
        // file alone.
        return new DataLoader.LoadData<ByteBuffer>(new CacheKey(file), new FileFetcher(file));
    }

    @Override
    public boolean handles(final File file) {
        return true;
    }

    private static final class FileFetcher implements ResourceFetcher<ByteBuffer>
    {
        private final File file;

        FileFetcher(final File file) {
            this.file = file;
        }

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public DataOrigin getDataSource() {
            return DataOrigin.LOCAL;
        }

        @Override
        public void loadData(final LoadPriority loadPriority, final ResourceFetcher.Callback<? super ByteBuffer> callback) {
            try {
                // The entire file is loaded into one buffer before the callback is invoked.
                callback.onDataReady(ByteBufferFiles.fromFile(this.file));
            }
            catch (IOException ex) {
                callback.onLoadFailed(ex);
            }
        }
    }
    
    public static class Factory implements DataLoaderFactory<File, ByteBuffer>
    {
        @Override
        public DataLoader<File, ByteBuffer> build(final LoaderRegistry registry) {
            return new FileByteBufferLoader();
        }
    }
}

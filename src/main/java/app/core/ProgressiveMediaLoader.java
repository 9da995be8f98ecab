/*
 * Loads a media stream from a URI in a loop. Each pass opens the data source at the held position,
 * picks an extractor for the stream and applies any pending seek. It then feeds the extractor
 * until a read returns nonzero or the task is cancelled. Whenever reading moves past the owner's
 * continue-loading interval, it posts the owner's continue-loading runnable on the owner's
 * handler. cancel sets a volatile flag that both loops check.
 */
package app.core;

import android.net.Uri;

import java.io.IOException;
import java.util.Objects;

final class ProgressiveMediaLoader implements StepTask {
    final CallbackRegistry owner;
    private final Uri uri;
    private final DataSource dataSource;
    private final CallbackTask extractors;
    private final ProgressListener listener;
    private final PositionHolder positionHolder;
    private volatile boolean canceled;
    private boolean pendingSeek;
    private long timeUs;
    /**
     * Absolute end of the stream, or -1 when the source reports no length; getContentLength
     * exposes it within the package.
     */
    private long contentLength;

    public ProgressiveMediaLoader(CallbackRegistry owner, Uri uri, DataSource dataSource, CallbackTask callbackTask, ProgressListener listener) {
        this.owner = owner;
        this.uri = Objects.requireNonNull(uri);
        this.dataSource = Objects.requireNonNull(dataSource);
        this.extractors = Objects.requireNonNull(callbackTask);
        this.listener = listener;
        this.positionHolder = new PositionHolder();
        // A new loader starts with a seek pending, so the first extractor is positioned at the
        // starting position and timeUs.
        this.pendingSeek = true;
        this.contentLength = -1L;
    }

    static long getContentLength(ProgressiveMediaLoader loaderTask) {
        return loaderTask.contentLength;
    }

    @Override
    public final boolean isCanceled() {
        return canceled;
    }

    public final void seek(long position, long timeUs) {
        this.positionHolder.position = position;
        this.timeUs = timeUs;
        this.pendingSeek = true;
    }

    @Override
    public final void cancel() {
        this.canceled = true;
    }

    @Override
    public final void load() throws IOException, InterruptedException {
        int result = 0;
        while (result == 0 && !this.canceled) {
            StreamReader extractorInput = null;
            try {
                long position = this.positionHolder.position;
                DataSpec dataSpec = new DataSpec(this.uri, null, position, position, -1L, null, 0);
                long contentLength = this.dataSource.open(dataSpec);
                this.contentLength = contentLength;
                // The source reports the length from the opened position, so it is shifted to an
                // absolute end. For example, opening at 1000 with 5000 bytes left gives 6000.
                if (contentLength != -1L) {
                    contentLength += position;
                    this.contentLength = contentLength;
                }
                extractorInput = new StreamReader(this.dataSource, position, contentLength);
                Extractor extractor = this.extractors.selectExtractor(extractorInput, this.dataSource.getUri());
                if (this.pendingSeek) {
                    extractor.seek(position, this.timeUs);
                    this.pendingSeek = false;
                }
                while (result == 0 && !this.canceled) {
                    this.listener.block();
                    result = extractor.read(extractorInput, this.positionHolder);
                    // Once more than the owner's interval has been read since position, position
                    // moves up to the current offset, so the next post waits for another full
                    // interval.
                    if (extractorInput.getPosition() > CallbackRegistry.getContinueLoadingInterval(this.owner) + position) {
                        position = extractorInput.getPosition();
                        this.listener.close();
                        CallbackRegistry loaderTask = this.owner;
                        CallbackRegistry.getHandler(loaderTask).post(CallbackRegistry.getContinueLoadingRunnable(loaderTask));
                    }
                }
            } finally {
                // A seek request (result 1) restarts the load from the updated position
                if (result == 1) {
                    result = 0;
                } else if (extractorInput != null) {
                    // On any other result, or on an exception, the reader's offset is kept so a
                    // later pass resumes there. The data source is closed at the end of every
                    // pass.
                    this.positionHolder.position = extractorInput.getPosition();
                }
                DataSourceUtil.closeQuietly(this.dataSource);
            }
        }
    }
}

/*
 * Packages one load-error event so it can be delivered later on whatever thread runs it, by
 * calling the listener's onLoadError with the captured arguments.
 */
package app.core;

import java.io.IOException;

/**
    * Forwards a load error, together with the dispatcher's identifiers, to the listener.
    */
public final class CallbackRunnable implements Runnable{
        public final EventDispatcher source;
        public final MediaSourceListener target;
        public final LoadEventInfo arg1;
        public final MediaLoadData arg2;
        public final IOException arg3;
        public final boolean arg4;

        public CallbackRunnable(EventDispatcher dispatcher, MediaSourceListener listener, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException ioException, boolean wasCanceled) {
            this.source = dispatcher;
            this.target = listener;
            this.arg1 = loadEventInfo;
            this.arg2 = mediaLoadData;
            this.arg3 = ioException;
            this.arg4 = wasCanceled;
        }

        @Override
        public final void run() {
            EventDispatcher dispatcher = this.source;
            MediaSourceListener listener = this.target;
            LoadEventInfo loadEventInfo = this.arg1;
            MediaLoadData mediaLoadData = this.arg2;
            IOException ioException = this.arg3;
            boolean wasCanceled = this.arg4;
            // windowIndex and mediaPeriodId are read from the dispatcher when run executes, not
            // when the runnable is built, so the listener gets the values they hold at that
            // moment.
            listener.onLoadError(dispatcher.windowIndex, dispatcher.mediaPeriodId, loadEventInfo, mediaLoadData, ioException, wasCanceled);
        }
    }

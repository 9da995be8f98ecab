/*
 * Receiver for timestamped, categorized events with extras, plus a flush call.
 */
package app.core;

import java.util.Map;

interface EventSink {

    void onEvent(final long timestamp, final String sourceInfo,
                 final String category, final String action,
                 final Map extras, final String adType);

    void flush();
}

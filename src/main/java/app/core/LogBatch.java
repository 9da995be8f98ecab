/*
 * AutoValue value type for a batch of log events with client info, a QoS tier, request and
 * response times, a source id and a tag. Instances come only from builder(), which is backed by
 * the generated AutoValue_LogBatch. The raw setters for source id and tag are package-private, so
 * callers use tag and sourceId instead, and sourceId boxes its int argument.
 */
package app.core;

import com.google.auto.value.AutoValue;
import com.google.firebase.encoders.annotations.Encodable;

import java.util.List;

@AutoValue
public abstract class LogBatch {

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract LogBatch build();

        public abstract Builder setClientInfo(ClientInfo clientInfo);

        public abstract Builder setLogEvents(List<LogEvent> logEvents);

        public abstract Builder setQos(QosTier qos);

        public abstract Builder setRequestTimeMillis(long requestTimeMillis);

        public abstract Builder setResponseTimeMillis(long responseTimeMillis);

        abstract Builder setSourceId(Integer sourceId);

        abstract Builder setTag(String tag);

        public Builder tag(String tag) {
            return setTag(tag);
        }

        public Builder sourceId(int i) {
            return setSourceId(Integer.valueOf(i));
        }
    }

    public abstract ClientInfo clientInfo();

    /**
     * Encoded under the field name logEvent rather than the method name.
     */
    @Encodable.Field(name = "logEvent")
    public abstract List<LogEvent> logEvents();

    public abstract Integer sourceId();

    public abstract String tag();

    public abstract QosTier qos();

    public abstract long requestTimeMillis();

    public abstract long responseTimeMillis();

    public static Builder builder() {
        return new AutoValue_LogBatch.Builder();
    }
}

/*
 * Abstract encodable type that exposes a payload, plus a static helper that turns any object into
 * protocol buffer bytes through one shared encoder configured from AutoProtoEncoder.CONFIG. The
 * private constructor limits subclasses to classes nested in this one.
 */
package app.core;

import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.ProtobufEncoder;

@Encodable
public abstract class ProtoEncodable {
    private static final ProtobufEncoder ENCODER = ProtobufEncoder.builder().configureWith(AutoProtoEncoder.CONFIG).build();

    private ProtoEncodable() {}

    public abstract Payload payload();

    public static byte[] encode(Object obj) {
        return ENCODER.encode(obj);
    }
}

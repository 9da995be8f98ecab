/*
 * Lets a builder merge any message object, but only one of its own kind, by type-checking it
 * before handing it to the subclass's typed merge.
 */
package app.core;

public abstract class AbstractMessageBuilder<MessageType extends com.google.android.gms.internal.ads.ka<MessageType, BuilderType>, BuilderType extends AbstractMessageBuilder<MessageType, BuilderType>> implements MessageLiteBuilder {
    protected abstract AbstractMessageBuilder internalMergeFrom(com.google.android.gms.internal.ads.ka message);

    @Override // app.core.MessageLiteBuilder
    public final MessageLiteBuilder mergeFrom(MessageLite message) {
        // isInstance also accepts subclasses of the default instance's class, and a null message
        // fails the check and is rejected with IllegalArgumentException.
        if (getDefaultInstanceForType().getClass().isInstance(message)) {
            return internalMergeFrom((com.google.android.gms.internal.ads.ka) message);
        }
        throw new IllegalArgumentException("mergeFrom(MessageLite) can only merge messages of the same type.");
    }
}

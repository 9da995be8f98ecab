/*
 * Reads, writes and merges the unknownFields of LiteMessage objects, typed as Object.
 */
package app.core;

final class UnknownFieldDataHandler extends UnknownFieldHandler {
    @Override
    final void setToMessage(Object message, Object structured) {
        // Both arguments are cast, so a non-LiteMessage or non-UnknownFieldData argument throws
        // ClassCastException.
        UnknownFieldData message2 = (UnknownFieldData) structured;
        ((LiteMessage) message).unknownFields = message2;
    }

    @Override
    final Object getFromMessage(Object message) {
        return ((LiteMessage) message).unknownFields;
    }

    @Override
    final void makeImmutable(Object message) {
        UnknownFieldData unknownFields = ((LiteMessage) message).unknownFields;
    }

    @Override
    final Object merge(Object destUnknowns, Object srcUnknowns) {
        UnknownFieldData defaultInstance = UnknownFieldData.getDefaultInstance();
        UnknownFieldData src = (UnknownFieldData) srcUnknowns;
        // An empty source, equal to the default instance, adds nothing, so the destination object
        // is returned as is.
        if (src.equals(defaultInstance)) {
            return destUnknowns;
        }
        // Otherwise the result of UnknownFieldData.mutableCopyOf over destination and source is
        // returned.
        return UnknownFieldData.mutableCopyOf((UnknownFieldData) destUnknowns, src);
    }
}

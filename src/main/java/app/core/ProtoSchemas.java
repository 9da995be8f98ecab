/*
 * Static helpers for protobuf messages. At class load it looks up the full-runtime
 * GeneratedMessage and unknown-field schema classes by reflection and exposes the resulting
 * schemas. It also checks message classes against whichever base classes are available, and merges
 * map fields and unknown fields from one message into another.
 */
package app.core;

final class ProtoSchemas {
    private static final Class GENERATED_MESSAGE_CLASS;
    private static final UnknownFieldSchema LITE_SCHEMA;
    private static final UnknownFieldSchema NON_LITE_SCHEMA;
    private static final UnknownFieldSchema DEFAULT_SCHEMA;

    static {
        Class generatedMessageClass = null;
        try {
            generatedMessageClass = Class.forName("com.google.protobuf.GeneratedMessage");
        }
        catch(Throwable unused) {
        }

        // A failed lookup leaves its field null instead of failing class initialization, so this
        // class still loads when the full-runtime classes are absent.
        GENERATED_MESSAGE_CLASS = generatedMessageClass;
        NON_LITE_SCHEMA = ProtoSchemas.loadSchema(false);
        LITE_SCHEMA = ProtoSchemas.loadSchema(true);
        DEFAULT_SCHEMA = new LiteUnknownFieldSchema();
    }

    public static void checkMessageClass(Class messageClass) {
        // Lite subclasses always pass. Otherwise, if GeneratedMessage could not be loaded, no
        // check is made; if it could, the class must extend it or an IllegalArgumentException is
        // thrown.
        if(!GeneratedMessageLite.class.isAssignableFrom(messageClass)) {
            Class generatedMessageClass = ProtoSchemas.GENERATED_MESSAGE_CLASS;
            if(generatedMessageClass == null) {
                return;
            }

            if(!generatedMessageClass.isAssignableFrom(messageClass)) {
                throw new IllegalArgumentException("Message classes must extend GeneratedMessage or GeneratedMessageLite");
            }
        }
    }

    /**
     * Returns true for the same reference, including two nulls, and false when only first is null;
     * otherwise the result is first.equals(second).
     */
    static boolean equalsNullable(Object first, Object second) {
        boolean equal = true;
        if(first != second) {
            if(first != null) {
                equal = first.equals(second);
            }
            else {
                equal = false;
            }
        }

        return equal;
    }

    public static UnknownFieldSchema liteSchema() {
        return ProtoSchemas.LITE_SCHEMA;
    }

    // Loads the full-runtime schema by reflection; null when it is not on the class path.
    private static UnknownFieldSchema loadSchema(boolean lite) {
        Class schemaClass;
        try {
            schemaClass = Class.forName("com.google.protobuf.UnknownFieldSetSchema");
        }
        catch(Throwable unused) {
            schemaClass = null;
        }

        if(schemaClass == null) {
            return null;
        }

        try {
            return (UnknownFieldSchema)schemaClass.getConstructor(Boolean.TYPE).newInstance(Boolean.valueOf(lite));
        }
        catch(Throwable unused) {
            return null;
        }
    }

    static void mergeExtensions(ExtensionSchema schema, Object message, Object other) {
        schema.getExtensions(other);
        throw null;
    }

    static void mergeMapField(Constants2 schema, Object message, Object other, long offset) {
        // Reads both map fields directly at the raw field offset. When the other map has entries,
        // an immutable map on this message is first replaced by a mutable copy and then merged.
        // The result is written back at the same offset in every case.
        Object mine = UnsafeUtil.getObject(message, offset);
        Object theirs = UnsafeUtil.getObject(other, offset);
        MapField field = ((MapField)mine);
        MapField otherField = ((MapField)theirs);
        if(!otherField.isEmpty()) {
            if(!field.isMutable()) {
                field = field.mutableCopy();
            }

            field.mergeFrom(otherField);
        }

        UnsafeUtil.putObject(message, offset, field);
    }

    static void mergeUnknownFields(UnknownFieldSchema schema, Object message, Object other) {
        // Merges the other message's unknown fields into this message's unknown fields and stores
        // the merged set back on this message.
        schema.setToMessage(message, schema.merge(schema.getFromMessage(message), schema.getFromMessage(other)));
    }

    public static UnknownFieldSchema nonLiteSchema() {
        return ProtoSchemas.NON_LITE_SCHEMA;
    }

    public static UnknownFieldSchema defaultSchema() {
        return ProtoSchemas.DEFAULT_SCHEMA;
    }
}

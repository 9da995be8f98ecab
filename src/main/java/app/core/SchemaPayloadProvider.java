/*
 * Supplies, as an already completed future, a BundleWriter that stores the schema string under
 * "key_schema". The writer is null when there is no SchemaInfo or when its schema is null or
 * empty.
 */
package app.core;

import android.os.Bundle;

public final class SchemaPayloadProvider
        implements PayloadSource {
    private final SchemaInfo schema;

    SchemaPayloadProvider(SchemaInfo schema) {
        this.schema = schema;
    }

    @Override
    public final int getVersion() {
        return 15;
    }

    @Override
    public final ResultFuture get() {
        BundleWriter createTaskConfigProvider;
        SchemaInfo schemaInfo = schema;
        if (schemaInfo != null) {
            String value = schemaInfo.getSchema();
            if (!(value == null || value.isEmpty())) {
                // The lambda calls getSchema() again when it runs, so it writes whatever value is
                // current at that time.
                createTaskConfigProvider = ((BundleWriter) bundle -> ((Bundle) bundle).putString("key_schema", schemaInfo.getSchema()));
                return FutureUtils.immediateFuture(createTaskConfigProvider);
            }
        }
        createTaskConfigProvider = null;
        return FutureUtils.immediateFuture(createTaskConfigProvider);
    }
}

/*
 * Writes the given content string to a file whose path is resolved from the context and filename.
 */
package app.core;

import android.content.Context;

public final class LocalStorageTask extends BaseTask {
    private final String path;
    private final StorageWriter writer;

    public LocalStorageTask(Context context, String filename, String content) {
        super();
        // The path is resolved once at construction, so every execute call writes the same content
        // to the same location.
        String path = AdSdkTracing.getInstance().resolvePath(context, filename);
        this.writer = new StorageWriter(path);
        this.path = content;
    }

    @Override
    public final void execute() {
        String str = path;
        writer.write(str);
    }
}

/*
 * Thin instance wrapper over java.io.File existence, construction and length calls; as with
 * File.length, a missing file reports a length of 0.
 */
package app.core;

import java.io.File;

class FileOps {
    FileOps() {
    }

    public boolean exists(File file) {
        return file.exists();
    }

    public File toFile(String path) {
        return new File(path);
    }

    public long length(File file) {
        return file.length();
    }
}

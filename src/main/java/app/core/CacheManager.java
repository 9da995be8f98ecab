package app.core;

import com.galtetia.one.GaltetiaOneApp;

import java.io.File;

/**
 * The app's cached files (web content, images, downloaded pages): cleared when the user changes
 * country or language, so that nothing cached for the previous one is shown again.
 */
public final class CacheManager {

    private static CacheManager instance;

    private CacheManager() {
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /** Deletes everything in the app's cache folder, keeping the folder itself. */
    public void clear() {
        try {
            deleteContents(GaltetiaOneApp.getAppContext().getCacheDir());
        } catch (Exception e) {
            Diagnostics.ErrorReporter.report(e);
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}

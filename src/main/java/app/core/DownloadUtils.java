package app.core;

import com.urbanairship.UAirship;
import com.urbanairship.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * A class that downloads files for a given URL.
 */
public abstract class DownloadUtils {

    /**
     * Downloads the given URL to the specified file path.
     *
     * @param url The URL to download.
     * @param file The file where the content will be downloaded to.
     * @return The download result with its success flag and response code.
     */
    public static DownloadResult download(URL url, File file) throws IOException {
        // Only the connect step is bounded, at 2000 ms; reads have no timeout set here.
        Logger.verbose("Downloading file from: %s to: %s", url, file.getAbsolutePath());

        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        URLConnection connection = null;

        // Stays 0 for non-HTTP connections, so a successful non-HTTP download reports code 0.
        int responseCode = 0;

        try {
            connection = ConnectionFactory.openConnection(UAirship.k(), url);
            connection.setConnectTimeout(2000);
            connection.setUseCaches(true);

            // Non-HTTP connections skip the status check and go straight to reading.
            if (connection instanceof HttpURLConnection) {
                responseCode = ((HttpURLConnection) connection).getResponseCode();
                if (!HttpStatusUtils.isSuccess(responseCode)) {
                    return new DownloadResult(false, responseCode);
                }
            }

            inputStream = connection.getInputStream();

            if (inputStream == null) {
                return new DownloadResult(false, responseCode);
            }

            // Copy the input stream into the file
            outputStream = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int lengthRead;
            while ((lengthRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, lengthRead);
            }

            // Closing here, before success is reported, makes a failing close land in the catch
            // and count as a failure; closeAll then closes both again.
            outputStream.close();
            inputStream.close();

            return new DownloadResult(true, responseCode);

        } catch (IOException | IllegalStateException e) {
            // Removes the partly written file so a truncated download is not left at this path, as
            // long as the delete succeeds.
            file.delete();
            Logger.error(e, "Failed to download file from: %s", url);
        } finally {
            closeAll(connection, inputStream, outputStream);
        }

        // Reached only after a caught exception; code -1 marks an error, not an HTTP status.
        return new DownloadResult(false, -1);
    }

    /**
     * Silently closes our streams and disconnects the connection.
     */
    private static void closeAll(URLConnection connection, Closeable... streams) {
        for (Closeable stream : streams) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }

        // The error stream is closed here too, since the loop above covers only the streams passed
        // in.
        if (connection instanceof HttpURLConnection) {
            HttpURLConnection httpURLConnection = (HttpURLConnection) connection;

            if (httpURLConnection.getErrorStream() != null) {
                try {
                    httpURLConnection.getErrorStream().close();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            httpURLConnection.disconnect();
        }
    }

    /**
     * Recursively deletes a file or a directory with its contents.
     *
     * @param file The file to delete.
     * @return {@code true} if file(s) were deleted.
     */
    public static boolean deleteRecursively(File file) {
        // A missing path returns false even though nothing remains to delete.
        if (!file.exists()) {
            return false;
        }

        if (!file.isDirectory()) {
            return file.delete();
        }

        File[] files = file.listFiles();

        // listFiles returns null on an I/O error; the directory delete below then fails if entries
        // remain.
        if (files != null) {
            for (File child : files) {
                // Stops at the first child that fails, leaving the remaining children and the
                // directory in place.
                if (!deleteRecursively(child)) {
                    return false;
                }
            }
        }

        return file.delete();
    }

    /**
     * Class used to return a result from the download.
     */
    public static class DownloadResult {
        /**
         * If the file was downloaded successfully or not.
         */
        public final boolean success;

        /**
         * The HTTP response status, or -1 if the download failed with an error.
         */
        public final int code;

        DownloadResult(boolean success, int code) {
            this.success = success;
            this.code = code;
        }
    }
}

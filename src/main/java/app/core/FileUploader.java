package app.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.galtetia.one.model.FileUploads;
import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.GaltetiaOneResponse;
import com.galtetia.one.net.RestClient;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * Uploads the files a form field picked, one request each, to the app backend's form file
 * upload; the listener hears each file's outcome, by its position in the selection (1 for the
 * first, the selection's size for the last), on the main thread.
 */
public class FileUploader {

    /** The outcome of one file's upload. */
    public interface UploadListener {
        void onUploadSuccess(int index, FileUploads response);

        void onUploadError(int index, GaltetiaOneErrorResponse errors);
    }

    private final Context context;
    private final Gson gson = new Gson();

    public FileUploader(Context context) {
        this.context = context;
    }

    /**
     * @param fieldId            the form field the files belong to
     * @param uris               the picked files
     * @param userIdentifier     the user the files are for, sent with each file
     * @param identifierProperty the upload's key in the backend (the field's "identifier_property")
     */
    public void uploadFiles(int fieldId, List<Uri> uris, UploadListener listener, String userIdentifier,
                            String identifierProperty) {
        for (int i = 0; i < uris.size(); i++) {
            final int index = i + 1;
            MultipartBody.Part[] parts;
            try {
                parts = new MultipartBody.Part[]{
                        filePart(uris.get(i)),
                        MultipartBody.Part.createFormData("user_identifier", userIdentifier != null ? userIdentifier : "")
                };
            } catch (Exception e) {
                listener.onUploadError(index, null);
                continue;
            }
            RestClient.getInstance().getOneService().uploadFile(identifierProperty, parts)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> deliver(index, response, listener),
                            error -> listener.onUploadError(index, null));
        }
    }

    private void deliver(int index, Response<GaltetiaOneResponse> response, UploadListener listener) {
        if (response.isSuccessful() && response.body() != null) {
            listener.onUploadSuccess(index, gson.fromJson(gson.toJson(response.body().getResponse().getResponse()), FileUploads.class));
            return;
        }
        GaltetiaOneErrorResponse errors = null;
        try {
            if (response.errorBody() != null) {
                errors = gson.fromJson(response.errorBody().string(), GaltetiaOneErrorResponse.class);
            }
        } catch (Exception ignored) {
        }
        listener.onUploadError(index, errors);
    }

    private MultipartBody.Part filePart(Uri uri) throws Exception {
        String type = context.getContentResolver().getType(uri);
        byte[] bytes;
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int read;
            while (in != null && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            bytes = out.toByteArray();
        }
        RequestBody body = RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), bytes);
        return MultipartBody.Part.createFormData("file", displayName(uri), body);
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (column >= 0) {
                    return cursor.getString(column);
                }
            }
        } catch (Exception ignored) {
        }
        String last = uri.getLastPathSegment();
        return last != null ? last : "file";
    }
}

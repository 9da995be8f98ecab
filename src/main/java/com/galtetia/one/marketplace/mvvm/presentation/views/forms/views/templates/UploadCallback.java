/*
 * Receives per-file results from FileUploader, updates the shared FileUploadView counters and name
 * list, and posts the visible changes onto its progress bar.
 */
package com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates;

import app.core.FileUploader;

import com.galtetia.one.model.FileUploads;
import com.galtetia.one.model.GaltetiaOneErrorResponse;

import java.util.List;

class UploadCallback implements FileUploader.UploadListener {

    /**
     * In onActivityResult both fields hold the same view; view is used for state and uploadView as
     * the click listener restored on error.
     */
    final FileUploadView view;
    final FileUploadView uploadView;

    UploadCallback(FileUploadView v, FileUploadView u) {
        this.view = v;
        this.uploadView = u;
    }

    @Override
    public void onUploadSuccess(final int uploadResponseIndex, final FileUploads response) {

        if (response != null) {
            List<FileUploads.File> files = response.getFiles();

            for (FileUploads.File f : files) {
                // Every file name in the response is appended. A null response adds no names but
                // still counts one step of progress.
                view.uploadedNames.add(f.getName());
            }
        }

        view.uploadDone = true;
        view.updateClickable(uploadResponseIndex);
        view.progress += view.progressStep;
        view.progressBar.post(new UploadProgressRunnable(this, uploadResponseIndex));
    }

    @Override
    public void onUploadError(int uploadResponseIndex, GaltetiaOneErrorResponse errors) {
        // An error discards all names collected so far, so submit sends an empty list unless later
        // uploads succeed.
        view.uploadedNames.clear();

        // Passing the list size makes updateClickable restore the tap listener.
        view.updateClickable(view.selectedUris.size());
        view.progress += view.progressStep;
        view.progressBar.post(new UploadErrorRunnable(this, errors));

    }
}

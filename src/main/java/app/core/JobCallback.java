/*
 * Declares job callbacks: report a job finished, ask whether a job id stopped, deliver an intent.
 */
package app.core;

import android.app.job.JobParameters;
import android.content.Intent;

public interface JobCallback {
    void onJobFinished(JobParameters parameters, boolean state);
    boolean isJobStopped(int jobId);
    void onMessage(Intent intent);
}

/*
 * Scheduling contract taking a context, a job and a long delay, and possibly throwing
 * SchedulerException.
 */
package app.core;

import android.content.Context;

import com.urbanairship.job.SchedulerException;

public interface JobScheduler {

    void schedule(Context context, com.urbanairship.job.b job, long delay) throws SchedulerException;
}

/*
 * Exposes LifecycleJobs.JobWorker as a concrete WorkManager worker whose constructor only passes
 * its context and parameters to the superclass.
 */
package fr.welvivik.exposed;

import android.content.Context;

import androidx.work.WorkerParameters;

import internal.session.LifecycleJobs;

public final class WelvivikLifecycleJobService extends LifecycleJobs.JobWorker {
    public WelvivikLifecycleJobService(Context context, WorkerParameters params) {
        super(context, params);
    }
}

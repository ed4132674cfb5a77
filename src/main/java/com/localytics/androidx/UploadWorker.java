/*
 * WorkManager job that asks the Localytics singleton to flush pending uploads. It reports success
 * once flushUploads returns, so WorkManager schedules no retry for that run.
 */
package com.localytics.androidx;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * This is a shell class.
 */
public class UploadWorker extends Worker
{
    public UploadWorker(@NonNull Context context, @NonNull WorkerParameters params)
    {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork()
    {
        Localytics.getInstance().flushUploads();
        return Result.success();
    }
}

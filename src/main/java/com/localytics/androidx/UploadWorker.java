package com.localytics.androidx;

import androidx.work.Worker;

/**
 * This is a shell class.
 */
public class UploadWorker extends Worker
{
}

/*
 * Lets Hilt's worker factory build UploadAnalyticsEventWorker for WorkManager.
 */
package com.altavan.analytics.worker;

import androidx.hilt.work.WorkerAssistedFactory;

public interface UploadAnalyticsEventWorker_AssistedFactory extends WorkerAssistedFactory<UploadAnalyticsEventWorker> {
}

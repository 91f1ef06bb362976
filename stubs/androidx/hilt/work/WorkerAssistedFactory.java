// Stand-in for androidx.hilt:hilt-work (unserved): builds one worker type with the context and parameters WorkManager hands in.
package androidx.hilt.work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

public interface WorkerAssistedFactory<T extends ListenableWorker> {
    T create(Context context, WorkerParameters parameters);
}

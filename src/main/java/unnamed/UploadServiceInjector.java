/*
 * Static helpers that each set one dependency on an UploadService: injectImRepository sets its
 * remoteDataSource, and injectUserTaskViewModel sets its taskViewModel.
 */
package unnamed;

import com.altavan.community.upload.UploadService;
import com.altavan.mall.viewmodel.UserTaskViewModel;

public final class UploadServiceInjector {
    public static void injectImRepository(UploadService instance, RemoteDataSource remoteDataSource) {
        instance.remoteDataSource = remoteDataSource;
    }

    public static void injectUserTaskViewModel(UploadService instance, UserTaskViewModel userTaskViewModel) {
        instance.taskViewModel = userTaskViewModel;
    }
}

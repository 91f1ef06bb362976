package unnamed;

import com.altavan.community.upload.UploadService;
import com.altavan.mall.viewmodel.UserTaskViewModel;

/** Sets the upload service's injected data source and task view model. */
public final class UploadServiceInjector {
    private UploadServiceInjector() {
    }

    public static void injectImRepository(UploadService instance, RemoteDataSource remoteDataSource) {
        instance.remoteDataSource = remoteDataSource;
    }

    public static void injectUserTaskViewModel(UploadService instance, UserTaskViewModel viewModel) {
        instance.taskViewModel = viewModel;
    }
}

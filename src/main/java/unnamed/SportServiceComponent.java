package unnamed;

import com.altavan.community.upload.UploadService;

/**
 * The object graph of one service: it injects the upload service.
 */
public abstract class SportServiceComponent extends ServiceComponent {
    public abstract void injectIntoUploadService(UploadService uploadService);
}

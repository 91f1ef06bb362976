package unnamed;

import android.content.Context;

/**
 * The community's repository as the app's object graph builds it: the community REST client
 * (RemoteDataSource) on the graph's ImClient.
 */
public class ImRepository extends RemoteDataSource {
    public ImRepository(Context context, ImClient api, UserDao localDao) {
        super(api);
    }
}

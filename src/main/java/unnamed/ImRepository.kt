package unnamed

import android.content.Context

/**
 * The community's data source as the app graph builds it for each screen, on the community API.
 */
class ImRepository(context: Context, imClient: ImClient, localDao: UserDao) : RemoteDataSource(imClient)

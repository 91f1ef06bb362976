package unnamed

/**
 * The coin tasks: personal and daily.
 */
class SurprisedTaskRepository(private val mallApi: MallApi, private val localDao: UserDao) {
    suspend fun getTaskList() = mallApi.getTaskList()
}

package unnamed

/**
 * Daily sign-in: the sign calendar and signing today.
 */
class SurprisedRepository(private val mallApi: MallApi) {
    suspend fun getSignList() = mallApi.getSignList()

    suspend fun signToday() = mallApi.signToday()
}

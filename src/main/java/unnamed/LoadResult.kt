package unnamed

/**
 * One load's outcome for a screen: success with its data, or failure with a message.
 */
data class LoadResult<T>(
    val isSuccess: Boolean = true,
    val data: T? = null,
    val message: String? = null
) {
    /**
     * Data has arrived.
     */
    fun isLoaded() = data != null
}

package unnamed

/**
 * One page load of a list screen: whether it worked, whether it was a refresh, what came.
 */
data class ListUiState<T>(
    val isSuccess: Boolean,
    val errMessage: String? = null,
    val isRefresh: Boolean = false,
    val isEmpty: Boolean = false,
    val isHasMore: Boolean = false,
    val isLoadMoreEnd: Boolean = false,
    val data: MutableList<T> = mutableListOf()
)

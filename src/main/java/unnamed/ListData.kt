package unnamed

/**
 * One page of a paged list for a screen, or a failed load with its message.
 */
data class ListData<T>(
    val isSucc: Boolean,
    val errMessage: String = "",
    val isRefresh: Boolean = false,
    val isEmptyList: Boolean = false,
    val hasMore: Boolean = false,
    val isFirstPage: Boolean = false,
    val dataList: MutableList<T> = mutableListOf()
)

typealias ListDataUiState<T> = ListData<T>

typealias ListLoadResult<T> = ListData<T>

package unnamed

/** The list scrolled near its end: the next page should load. */
interface OnRecyclerViewPreloadListener {
    fun onLoadMore()
}

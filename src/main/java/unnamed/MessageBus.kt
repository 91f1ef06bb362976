package unnamed

/**
 * Where a downloaded filter is announced: it is kept among the downloaded filters.
 */
object MessageBus {
    @JvmStatic
    fun getDefault(): MessageBus = this

    fun post(info: FilterInfo?) {
        info?.let { EventBus.instance().save(it) }
    }
}

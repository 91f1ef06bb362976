package unnamed

/**
 * The app's HTTP client holder; its companion is the shared access point.
 */
class HttpClient {
    companion object
}

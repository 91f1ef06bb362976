package unnamed

/**
 * Picks the text shown for a backend error code: the server's message, or a generic one when it
 * sent none.
 */
class ErrorTextManager private constructor() {

    fun getErrorText(code: Int, message: String?): String {
        return if (message.isNullOrEmpty()) "Error $code" else message
    }

    companion object {
        private val errorTextManager by lazy { ErrorTextManager() }

        @JvmStatic
        fun getInstance(): ErrorTextManager = errorTextManager
    }
}

package unnamed

/**
 * Email activation: sending the activation mail and reading the user's verified state.
 */
class SendEmailRepository(private val mallApi: MallApi) {

    suspend fun sendActivationMail() = mallApi.sendActivationMail()

    suspend fun loadUserInfo() = mallApi.getUserInfo()
}

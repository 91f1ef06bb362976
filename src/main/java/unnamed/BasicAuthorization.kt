/*
 * Builds an HTTP Basic authorization header value by Base64-encoding "username:password" in the
 * given charset, ISO-8859-1 by default.
 */
package unnamed

import okio.ByteString.Companion.encode

import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

object BasicAuthorization {
    @JvmStatic
    fun basicAuth(
        username: String,
        password: String,
        charset: Charset = StandardCharsets.ISO_8859_1
    ): String = "Basic " + "$username:$password".encode(charset).base64()
}

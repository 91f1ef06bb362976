/*
 * Names two client failure kinds: a transport error and a not-connected state.
 */
package unnamed

enum class ClientErrorType {
    CLIENT_TRANSPORT_ERROR,
    CLIENT_NOT_CONNECTED_ERROR
}

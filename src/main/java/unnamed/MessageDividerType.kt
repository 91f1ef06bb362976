/*
 * Lists the two divider kinds: a new-messages divider and a timestamp divider.
 */
package unnamed

internal enum class MessageDividerType {
    NewMessagesDivider,
    TimeStampDivider
}

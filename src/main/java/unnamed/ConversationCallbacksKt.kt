/*
 * Declares shared no-op function values for conversation events such as replies, message taps,
 * form submission, media taps and typing; invoking any of them returns Unit.
 */
package unnamed

import zendesk.conversationkit.android.model.Field
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.MessageAction
import zendesk.ui.android.conversation.form.DisplayedField

// Default callbacks; each one does nothing.
internal val onReplyClicked: (MessageAction.Reply) -> Unit = { _ ->
}
internal val onMessageClicked: (Message) -> Unit = { _ ->
}
/**
 * Both the field list and the form state are ignored.
 */
internal val onFormSubmitted: (List<Field>, MessageForm.State) -> Unit = { _, _ ->
}
internal val onMediaClicked: (MediaItem) -> Unit = {
}
internal val onValueChanged: (String, String) -> Unit = { _, _ ->
}
internal val onTextChanged: (String) -> Unit = { _ ->
}
internal val onRetryClicked: () -> Unit = {
}
internal val onTypingChanged: (Boolean) -> Unit = {
}
internal val onFieldChanged: (DisplayedField, String) -> Unit = { _, _ ->
}

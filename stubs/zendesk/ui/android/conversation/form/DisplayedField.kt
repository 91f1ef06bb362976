// Stand-in for Zendesk UI (unserved): a form field as the conversation screen shows it.
package zendesk.ui.android.conversation.form

class DisplayedField

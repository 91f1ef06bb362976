// Stand-in for Zendesk conversation kit (unserved): a field of a form message.
package zendesk.conversationkit.android.model

abstract class Field

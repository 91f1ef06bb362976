package unnamed

/** The state a form button is rendered with. */
class FormButtonState

package unnamed

/** A form message on the conversation screen; State is what its fields hold when submitted. */
class MessageForm {
    class State
}

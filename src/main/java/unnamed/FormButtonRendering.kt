/*
 * Immutable rendering built through its nested Builder. The no-argument constructor takes a fresh
 * Builder's defaults. toBuilder copies both fields back into a Builder, so one field can be
 * changed and a new rendering built from the rest.
 */
package unnamed

/**
 * Rendering of a form button.
 *
 * @property onButtonClicked A lambda invoked when button is clicked
 * @property state The state of the button
 */
public class FormButtonRendering {

    public val onButtonClicked: () -> Unit
    public val state: FormButtonState

    public constructor() : this(Builder())

    public constructor(builder: Builder) {
        onButtonClicked = builder.onButtonClicked
        state = builder.state
    }

    public fun toBuilder(): FormButtonRendering.Builder {
        return Builder(this)
    }

    public class Builder() {
        /**
         * The default handler only logs, so a rendering built without onButtonClicked does nothing
         * visible when clicked.
         */
        internal var onButtonClicked: () -> Unit = {
            logDebug("FormButtonRendering", "FormButtonRendering#onButtonClicked == null")
        }
            private set
        internal var state: FormButtonState = FormButtonState()
            private set

        public constructor(rendering: FormButtonRendering) : this() {
            onButtonClicked = rendering.onButtonClicked
            state = rendering.state
        }

        public fun onButtonClicked(onButtonClicked: () -> Unit): Builder {
            this.onButtonClicked = onButtonClicked
            return this
        }

        /**
         * Takes a transform of the current state rather than a replacement. After toBuilder, the
         * update therefore starts from the existing rendering's state.
         */
        public fun updateState(stateUpdate: (FormButtonState) -> FormButtonState): Builder {
            state = stateUpdate(state)
            return this
        }

        public fun build(): FormButtonRendering {
            return FormButtonRendering(this)
        }
    }

    public companion object
}

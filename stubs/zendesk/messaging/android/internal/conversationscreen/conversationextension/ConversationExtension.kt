// Stand-in for the messaging SDK's (Zendesk, not served) conversation extension sheet, which keeps what its component injects; nothing opens it.
package zendesk.messaging.android.internal.conversationscreen.conversationextension

import android.os.Bundle
import androidx.savedstate.SavedStateRegistryOwner
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import unnamed.Configuration
import unnamed.ConversationConfiguration
import unnamed.DispatcherProvider

class ConversationExtensionViewModelFactory(val savedStateOwner: SavedStateRegistryOwner, val defaultArgs: Bundle?)

class ConversationExtensionBottomSheetFragment : BottomSheetDialogFragment() {
    lateinit var viewModelFactory: ConversationExtensionViewModelFactory
    lateinit var dispatcherIo: DispatcherProvider
    lateinit var dispatcherMain: DispatcherProvider
    lateinit var conversationConfiguration: ConversationConfiguration
    lateinit var configuration: Configuration
}

// Stand-in for the messaging SDK's (Zendesk, not served) help-article sheet, which keeps what its component injects; nothing opens it.
package zendesk.messaging.android.internal.conversationscreen.guidearticleviewer

import android.os.Bundle
import androidx.savedstate.SavedStateRegistryOwner
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import unnamed.ConversationConfiguration
import unnamed.DispatcherProvider
import unnamed.GuideArticleRepository

class GuideArticleViewerViewModelFactory(
    val guideArticleRepository: GuideArticleRepository,
    val savedStateOwner: SavedStateRegistryOwner,
    val defaultArgs: Bundle?
)

class GuideArticleViewerBottomSheetFragment : BottomSheetDialogFragment() {
    lateinit var guideArticleRepository: GuideArticleRepository
    lateinit var viewModelFactory: GuideArticleViewerViewModelFactory
    lateinit var dispatcherIo: DispatcherProvider
    lateinit var dispatcherMain: DispatcherProvider
    lateinit var integrationId: String
    lateinit var conversationConfiguration: ConversationConfiguration
}

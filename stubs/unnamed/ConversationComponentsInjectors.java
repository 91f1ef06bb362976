// Stand-in for the messaging SDK's (Zendesk, not served) member injectors that ConversationComponents calls: each sets the screen's field.
package unnamed;

import zendesk.messaging.android.internal.conversationscreen.ConversationActivity;
import zendesk.messaging.android.internal.conversationscreen.ConversationComposeActivity;
import zendesk.messaging.android.internal.conversationscreen.ConversationScreenViewModelFactory;
import zendesk.messaging.android.internal.conversationscreen.ImageViewerActivity;
import zendesk.messaging.android.internal.conversationscreen.conversationextension.ConversationExtensionBottomSheetFragment;
import zendesk.messaging.android.internal.conversationscreen.conversationextension.ConversationExtensionViewModelFactory;
import zendesk.messaging.android.internal.conversationscreen.guidearticleviewer.GuideArticleViewerBottomSheetFragment;
import zendesk.messaging.android.internal.conversationscreen.guidearticleviewer.GuideArticleViewerViewModelFactory;
import zendesk.messaging.android.internal.conversationslistscreen.ConversationsListActivity;
import zendesk.messaging.android.internal.conversationslistscreen.ConversationsListComposeActivity;
import zendesk.messaging.android.internal.conversationslistscreen.ConversationsListScreenViewModelFactory;

final class ConversationActivityInjector {
    static void setViewModelFactory(ConversationActivity instance, ConversationScreenViewModelFactory value) { instance.viewModelFactory = value; }
    static void setAppInfo(ConversationActivity instance, AppInfo value) { instance.appInfo = value; }
    static void setConversationConfiguration(ConversationActivity instance, ConversationConfiguration value) { instance.conversationConfiguration = value; }
    static void setDispatcherIo(ConversationActivity instance, DispatcherProvider value) { instance.dispatcherIo = value; }
    static void setDispatcherMain(ConversationActivity instance, DispatcherProvider value) { instance.dispatcherMain = value; }
    static void setConfiguration(ConversationActivity instance, Configuration value) { instance.configuration = value; }
    static void setGuideArticleRepository(ConversationActivity instance, GuideArticleRepository value) { instance.guideArticleRepository = value; }
}

final class ConversationComposeActivityInjector {
    static void setViewModelFactory(ConversationComposeActivity instance, ConversationScreenViewModelFactory value) { instance.viewModelFactory = value; }
    static void setConversationConfiguration(ConversationComposeActivity instance, ConversationConfiguration value) { instance.conversationConfiguration = value; }
    static void setDispatcherIo(ConversationComposeActivity instance, DispatcherProvider value) { instance.dispatcherIo = value; }
    static void setDispatcherMain(ConversationComposeActivity instance, DispatcherProvider value) { instance.dispatcherMain = value; }
}

final class ImageViewerActivityInjector {
    static void setViewModelFactory(ImageViewerActivity instance, ConversationScreenViewModelFactory value) { instance.viewModelFactory = value; }
    static void setConversationConfiguration(ImageViewerActivity instance, ConversationConfiguration value) { instance.conversationConfiguration = value; }
    static void setDispatcherIo(ImageViewerActivity instance, DispatcherProvider value) { instance.dispatcherIo = value; }
    static void setDispatcherMain(ImageViewerActivity instance, DispatcherProvider value) { instance.dispatcherMain = value; }
    static void setConfiguration(ImageViewerActivity instance, Configuration value) { instance.configuration = value; }
}

final class ConversationsListActivityInjector {
    static void setViewModelFactory(ConversationsListActivity instance, ConversationsListScreenViewModelFactory value) { instance.viewModelFactory = value; }
    static void setConversationConfiguration(ConversationsListActivity instance, ConversationConfiguration value) { instance.conversationConfiguration = value; }
    static void setDispatcherIo(ConversationsListActivity instance, DispatcherProvider value) { instance.dispatcherIo = value; }
    static void setDispatcherMain(ConversationsListActivity instance, DispatcherProvider value) { instance.dispatcherMain = value; }
    static void setConfiguration(ConversationsListActivity instance, Configuration value) { instance.configuration = value; }
}

final class ConversationsListComposeActivityInjector {
    static void setViewModelFactory(ConversationsListComposeActivity instance, ConversationsListScreenViewModelFactory value) { instance.viewModelFactory = value; }
    static void setConversationConfiguration(ConversationsListComposeActivity instance, ConversationConfiguration value) { instance.conversationConfiguration = value; }
    static void setDispatcherIo(ConversationsListComposeActivity instance, DispatcherProvider value) { instance.dispatcherIo = value; }
    static void setDispatcherMain(ConversationsListComposeActivity instance, DispatcherProvider value) { instance.dispatcherMain = value; }
}

final class ConversationExtensionFragmentInjector {
    static void setViewModelFactory(ConversationExtensionBottomSheetFragment instance, ConversationExtensionViewModelFactory value) { instance.viewModelFactory = value; }
    static void setDispatcherIo(ConversationExtensionBottomSheetFragment instance, DispatcherProvider value) { instance.dispatcherIo = value; }
    static void setDispatcherMain(ConversationExtensionBottomSheetFragment instance, DispatcherProvider value) { instance.dispatcherMain = value; }
    static void setConversationConfiguration(ConversationExtensionBottomSheetFragment instance, ConversationConfiguration value) { instance.conversationConfiguration = value; }
    static void setConfiguration(ConversationExtensionBottomSheetFragment instance, Configuration value) { instance.configuration = value; }
}

final class GuideArticleViewerFragmentInjector {
    static void setGuideArticleRepository(GuideArticleViewerBottomSheetFragment instance, GuideArticleRepository value) { instance.guideArticleRepository = value; }
    static void setViewModelFactory(GuideArticleViewerBottomSheetFragment instance, GuideArticleViewerViewModelFactory value) { instance.viewModelFactory = value; }
    static void setDispatcherIo(GuideArticleViewerBottomSheetFragment instance, DispatcherProvider value) { instance.dispatcherIo = value; }
    static void setDispatcherMain(GuideArticleViewerBottomSheetFragment instance, DispatcherProvider value) { instance.dispatcherMain = value; }
    static void setIntegrationId(GuideArticleViewerBottomSheetFragment instance, String value) { instance.integrationId = value; }
    static void setConversationConfiguration(GuideArticleViewerBottomSheetFragment instance, ConversationConfiguration value) { instance.conversationConfiguration = value; }
}

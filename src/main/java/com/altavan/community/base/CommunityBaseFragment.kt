package com.altavan.community.base

import com.altavan.commlib.base.BaseFragment
import javax.inject.Inject
import unnamed.AppNavigator
import unnamed.RemoteDataSource
import unnamed.UserSession

/**
 * Base of the community's fragments: the app's navigator and the community's data source (both
 * injected), and the sign-in check before an action.
 */
abstract class CommunityBaseFragment : BaseFragment() {

    @Inject
    lateinit var appNavigator: AppNavigator

    @Inject
    lateinit var imRepository: RemoteDataSource

    /** True when signed in; else opens the sign-in screen, naming the action as the source. */
    fun checkAction(source: String): Boolean {
        if (UserSession.isLogin()) {
            return true
        }
        appNavigator.openLoginFromContext(requireContext(), source)
        return false
    }
}

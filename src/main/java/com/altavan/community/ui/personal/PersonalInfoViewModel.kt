/*
 * Holds the state for a user's profile page: the viewed userId, whether it is followed, the loaded
 * profile, and the paging of that user's dynamics. Setting userId first asks the data source
 * whether that user is followed. getUserPersonalInfo must emit before followOrCancelUser runs,
 * because followOrCancelUser reads the lateinit homePageInfo that getUserPersonalInfo fills.
 */
package com.altavan.community.ui.personal

import android.content.Context
import com.altavan.community.bean.BaseResponse
import com.altavan.community.bean.DynamicBean
import com.altavan.community.bean.HomePageInfo
import com.altavan.community.ui.BaseDynamicsViewModel
import io.reactivex.Observable
import unnamed.RemoteDataSource
import unnamed.UserSession
import unnamed.handlePageDataResult

class PersonalInfoViewModel constructor(private val remoteDataSource: RemoteDataSource, private val context: Context) :
    BaseDynamicsViewModel(remoteDataSource) {
    lateinit var homePageInfo: HomePageInfo

    var userId: String? = null
        set(value) {
            followed = remoteDataSource.isFollowing(value)
            field = value
        }

    private var followed = false
    private var loadMoreEnd = false
    private var page = 1
    private val pageSize = 10


    fun getUserPersonalInfo(): Observable<BaseResponse<HomePageInfo>> {
        return remoteDataSource.getHomePageInfo(userId)
            .doOnNext {
                homePageInfo = it.data
            }
    }

    fun isLoadMoreEnd(): Boolean {
        return loadMoreEnd
    }

    /** The page is the signed-in user's own when it names no other user. */
    fun isMyPage(): Boolean = userId.isNullOrEmpty() || userId == UserSession.getUserInfo()

    fun isFollowed(): Boolean {
        return followed
    }

    fun followOrCancelUser(): Observable<HomePageInfo> {
        // An isFollow of "1" means the user is already followed, so this call cancels the follow.
        // On success, followed and isFollow both flip to the new state.
        val cancel = homePageInfo.isFollow == "1"

        return super.followOrCancel(homePageInfo.uid, cancel).map {
            followed = !cancel
            homePageInfo.isFollow = if (cancel) {
                "0"
            } else {
                "1"
            }
            return@map homePageInfo
        }
    }

    fun getDynamicList(refresh: Boolean): Observable<List<DynamicBean>> {
        if (refresh) {
            page = 1
        } else {
            page++
        }
        // Keeps the page this call asked for. A failed load-more then steps back only if no later
        // call has moved page. For example, if page 3 fails while page is still 3, page returns to
        // 2 and the next load-more asks for 3 again.
        val requestedPage = page
        return remoteDataSource.getDynamicList(userId, page, pageSize)
            .doOnNext {
                // The server's end-of-list flag is stored before the page result is unwrapped, and
                // isLoadMoreEnd returns it.
                loadMoreEnd = it.data.isLoadMoreEnd
            }
            .handlePageDataResult()
            .doOnError {
                if (!refresh && page == requestedPage) {
                    page--
                }
            }
    }
}

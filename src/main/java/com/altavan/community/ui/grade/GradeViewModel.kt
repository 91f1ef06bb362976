/*
 * Supplies grade data as a stream that first emits the cached copy, or a default when there is
 * none, and then the server's result. That result is saved back to the cache and marked as remote.
 */
package com.altavan.community.ui.grade

import androidx.lifecycle.ViewModel
import com.altavan.community.bean.rep.RepGrade
import io.reactivex.Observable
import unnamed.CacheManager
import unnamed.RxUtils
import unnamed.UserLevelApi

class GradeViewModel(private val api: UserLevelApi) : ViewModel() {

    /**
     * 首先读缓存数据，后面远程数据
     */
    fun observeGrade(): Observable<RepGrade> {

        val cacheObservable =  Observable.create<RepGrade> {
            it.onNext(CacheManager.cache.getOrDefault("user_grade",RepGrade::class.java) { RepGrade.defaultData } )
            it.onComplete()
        }
        val remoteObservable = RxUtils.fromApi(api.getUserLevelInfo())
        // concat subscribes to the request only after the cache emission completes, so cached data
        // always arrives first.
        return Observable.concat(cacheObservable, remoteObservable.doOnNext {
            CacheManager.cache.put("user_grade", it)
            it.isRemoteData = true
        })
    }
}

/*
 * Retrofit service with one POST call that fetches the current user's level info, wrapped in
 * BaseResponse and emitted as an RxJava Observable.
 */
package unnamed

import com.altavan.community.bean.BaseResponse
import com.altavan.community.bean.rep.RepGrade

import io.reactivex.Observable

import retrofit2.http.POST

interface UserLevelApi {

    @POST("/camhub/api/getCurrentUserLevelInfo")
    fun getUserLevelInfo(): Observable<BaseResponse<RepGrade>>
}

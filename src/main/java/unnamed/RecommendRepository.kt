/*
 * Loads the data for the recommendation page. When the current language is English, it fetches the
 * recommend list and the like list concurrently on the IO dispatcher and merges them into one
 * model. For any other language, it returns an empty successful result without calling the API. A
 * failed response from either call becomes an AppException.
 */
package unnamed

import com.altavan.mall.model.RecommendGoodsModel
import com.altavan.mall.model.exception.AppException
import com.altavan.mall.model.rep.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class RecommendRepository (
    private val mallApi: MallApi
) {
    suspend fun getRecommendListData(pageNo: Int): ApiResponse<RecommendGoodsModel> {
        return if(LocaleHelper.getLanguage(LocaleHelper.getLocale()) == "en"){
            // The two async calls are children of this scope, so if one throws, the other is
            // cancelled and the exception propagates to the caller.
            withContext(Dispatchers.IO) {
                // Launch each API call in a separate coroutine
                val recommendDeferred = async(Dispatchers.IO) {
                    // The page size is fixed at 100 for both lists; only the page number varies.
                    mallApi.getRecommendList(pageNo = pageNo, pageSize = 100)
                }
                val likeDeferred = async(Dispatchers.IO) {
                    mallApi.getLikeList(pageNo = pageNo, pageSize = 100)
                }

                // Await both to finish
                val recommendApiRep = recommendDeferred.await()
                val likeApiRep = likeDeferred.await()

                // The recommend result is checked first, so when both calls fail, the caller sees
                // the recommend error.
                if(!recommendApiRep.isSuccess()){
                    throw AppException(recommendApiRep.code, recommendApiRep.message)
                }

                if(!likeApiRep.isSuccess()){
                    throw AppException(likeApiRep.code, likeApiRep.message)
                }

                // Takes only the list from each response and pairs them as recommend first, like
                // second.
                val recommendGoodsModel = RecommendGoodsModel(recommendApiRep.data!!.list,likeApiRep.data!!.list)
                // The merged result is reported as code 200 with an empty message.
                ApiResponse(200, "", recommendGoodsModel)
            }
        }else {
            // Non-English locales get two empty lists with the same 200 code, so callers see an
            // empty page rather than an error.
            val recommendGoodsModel = RecommendGoodsModel(arrayListOf(),arrayListOf())
            ApiResponse(200, "", recommendGoodsModel)
        }
    }

}

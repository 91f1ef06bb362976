package unnamed

import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * The factory firmware server of the test screen: announces a firmware build, then takes its zip.
 */
interface HytApi {

    @POST("checkUpgrade")
    fun checkUpgrade(
        @Query("model") model: String,
        @Query("version") version: String,
        @Query("size") size: Long
    ): Observable<String>

    @Multipart
    @POST("uploadFirmware")
    fun uploadFirmware(@Part file: MultipartBody.Part): Observable<String>
}

/*
 * Retrofit endpoints for a camera's HTTP interface, each returning an RxJava Observable. Most
 * calls go to one configuration CGI, where the action query picks dir, get, set or del and the
 * property names the target.
 */
package unnamed

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query

interface GuideApi {

    companion object {
        /**
         * The value is computed once, when the companion is first loaded, and stays mutable so it
         * can be replaced later.
         */
        var baseUrl: String = CameraHost.url("http://203.0.113.1")
    }

    /**
     * The fixed count and from values are sent together with the caller's property.
     */
    @GET("/cgi-bin/Config.cgi?&action=dir&format=all&count=10000&from=0")
    fun listFiles(@Query("property") property: String): Observable<ResponseBody>

    @GET("/cdv/cammenu.xml")
    fun getCamMenu(): Observable<ResponseBody>

    @GET("/cgi-bin/Config.cgi?action=set&property=SD0&value=format")
    fun formatSdCard(): Observable<String>

    /**
     * With encoded = true, Retrofit puts the path into the query as given, so the caller must
     * escape reserved characters.
     */
    @GET("/cgi-bin/Config.cgi?action=del")
    fun deleteFile(@Query("property", encoded = true) filePath: String): Observable<String>

    @GET("/cgi-bin/Config.cgi?action=set&property=TimeSettings")
    fun setTimeSettings(@Query("value") value: String): Observable<String>

    @GET("/cgi-bin/Config.cgi?action=set&property=Video&value=capture")
    fun captureVideo(): Observable<String>

    @GET("/cgi-bin/Config.cgi?action=set&property=Video&value=record")
    fun startRecording(): Observable<String>

    /**
     * Retrofit adds property and value after the fixed action=set already in the path.
     */
    @GET("/cgi-bin/Config.cgi?action=set")
    fun setProperty(
        @Query("property") property: String,
        @Query("value") value: String
    ): Observable<String>

    @GET("/cgi-bin/Config.cgi?action=get")
    fun getProperty(@Query("property") property: String): Observable<String>

    @GET("/cgi-bin/Config.cgi?action=get&property=Camera.Preview.MJPEG.status.record")
    fun getRecordStatus(): Observable<String>

    @GET("/cgi-bin/Config.cgi?action=get&property=Camera.Capture.Remaining")
    fun getRemainingCaptures(): Observable<String>

    @GET("/cgi-bin/Config.cgi?action=get&property=Camera.Preview.*")
    fun getPreviewSettings(): Observable<String>
}

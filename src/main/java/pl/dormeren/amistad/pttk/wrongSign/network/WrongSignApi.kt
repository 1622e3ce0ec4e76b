/*
 * Declares the Retrofit endpoint that posts the report as a multipart form to api/sign, one part
 * per map entry.
 */
package pl.dormeren.amistad.pttk.wrongSign.network

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap

internal interface WrongSignApi {

    @Multipart
    @POST("api/sign")
    fun reportWrong(@PartMap requestMap: Map<String, @JvmSuppressWildcards RequestBody>): Call<ResponseBody>

}

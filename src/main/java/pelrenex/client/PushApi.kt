/*
 * Declares the Retrofit calls to the push service. There are five form-encoded POST requests under
 * the push/api path, and each returns the raw response body as an RxJava Single.
 */
package pelrenex.client

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

const val basePushUrl = "push/api"

interface PushApi {

    /**
     * proto defaults to fcm, so a caller that passes only the token registers with that protocol.
     */
    @FormUrlEncoded
    @POST("$basePushUrl/register")
    fun register(@Field("token") token: String, @Field("proto") proto: String = "fcm"): Single<ResponseBody>

    /**
     * Subscribe and unsubscribe send the token under the field name subscriber, while register,
     * subscriptions and ping send it under token.
     */
    @FormUrlEncoded
    @POST("$basePushUrl/unsubscribe")
    fun unsubscribe(@Field("subscriber") token: String, @Field("event") event: String): Single<ResponseBody>

    @FormUrlEncoded
    @POST("$basePushUrl/subscribe")
    fun subscribe(@Field("subscriber") token: String, @Field("event") event: String): Single<ResponseBody>

    @FormUrlEncoded
    @POST("$basePushUrl/subscriptions")
    fun subscriptions(@Field("token") token: String): Single<ResponseBody>

    @FormUrlEncoded
    @POST("$basePushUrl/ping")
    fun ping(@Field("token") token: String): Single<ResponseBody>

}

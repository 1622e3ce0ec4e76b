/*
 * Declares the two server calls: a GET that fetches a plan by its code, and a form-encoded POST of
 * a GPX track whose reply is parsed into ShareResponse.
 */
package pl.dormeren.amistad.pttk.screen.planner.network

import io.reactivex.Observable
import io.reactivex.Single

import pl.dormeren.amistad.pttk.userrepository.userTrip.networkEntity.model.NetworkUserTrip

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TripApi {

    @GET("api/plan")
    fun getUserTripResponse(@Query("code") code: String): Observable<NetworkUserTrip>

    @FormUrlEncoded
    @POST("api/uploadTrack")
    fun uploadRoute(
        @Field("name") name: String,
        @Field("description") description: String,
        @Field("date_create") createDate: String,
        @Field("gpx") gpx: String
    ): Single<ShareResponse>
}

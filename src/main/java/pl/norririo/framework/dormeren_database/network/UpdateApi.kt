package pl.norririo.framework.dormeren_database.network

import io.reactivex.Single
import okhttp3.ResponseBody
import pl.norririo.framework.core_database.updater.models.ElevationModel
import pl.norririo.framework.core_database.updater.models.UpdateModel
import pl.norririo.framework.core_database.updater.models.UpdateTimeModel
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The content server's update API, relative to the database's base URL.
 */
interface UpdateApi {

    /**
     * When the site's data last changed (server time in seconds).
     */
    @GET("api/update/time")
    fun fetchUpdateTime(@Query("site") siteId: Int): Single<UpdateTimeModel>

    /**
     * The rows of every table changed after [since] (0 for all), one model per table.
     */
    @GET("api/update")
    fun fetchUpdate(@Query("site") siteId: Int, @Query("since") since: Long): Single<List<UpdateModel>>

    @GET("api/elevation")
    fun fetchElevationInfo(): Single<ElevationModel>

    /**
     * The trip colour params, as JSON in the form of AbstractRouterSettings.defaultColorParamsJson.
     */
    @GET("api/colors")
    fun fetchColorParams(@Query("site") siteId: Int): Single<ResponseBody>
}

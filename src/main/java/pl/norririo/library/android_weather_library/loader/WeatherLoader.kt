package pl.norririo.library.android_weather_library.loader

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import pl.norririo.library.android_weather_library.Api

/**
 * Asks [api] for its forecast on OkHttp's threads and hands the rows or the failure to a callback.
 */
class WeatherLoader(context: Context?, private val api: Api) {

    private val mainLooper: Looper = context?.mainLooper ?: Looper.getMainLooper()

    /**
     * With [onMainThread] the callback runs on the main thread (to touch views), else on the
     * network thread. A non-2xx answer or an unreadable body is a failure.
     */
    fun load(callback: WeatherCallback, onMainThread: Boolean) {
        client.newCall(api.createRequest()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                deliver(onMainThread) { callback.onFailed(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                val result = runCatching {
                    response.use {
                        if (!it.isSuccessful) throw IOException("Weather request failed: HTTP ${it.code()}")
                        api.parse(it.body()?.string() ?: throw IOException("Empty weather response"), System.currentTimeMillis())
                    }
                }
                deliver(onMainThread) {
                    result.fold(callback::onLoaded, callback::onFailed)
                }
            }
        })
    }

    private fun deliver(onMainThread: Boolean, action: () -> Unit) {
        if (onMainThread) Handler(mainLooper).post(action) else action()
    }

    private companion object {
        val client = OkHttpClient()
    }
}

/*
 * Builds a Retrofit instance for the given base URL, with an OkHttp client that logs bodies only
 * when the Koin-provided Context reports a development build, so Koin must be started before the
 * first call. Callers adjust the client through interceptBuilder, which runs after the logging
 * interceptor is added and before the client is built. Responses use RxJava 2 call adapters and
 * Moshi with Kotlin reflection.
 */
package pl.norririo.framework.core_database.staticFactory

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.context.GlobalContext
import pl.norririo.library.android_utils_library.isDevelop
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

fun createDefaultRetrofit(baseUrl: String, interceptBuilder: (OkHttpClient.Builder) -> Unit = {}): Retrofit {
    // BODY logs full request and response bodies, so only a debuggable build logs them.
    val interceptor = HttpLoggingInterceptor()
        .setLevel(if (GlobalContext.get().koin.get<Context>().isDevelop()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
    val builder = OkHttpClient.Builder()
        .addInterceptor(interceptor)

    // Interceptors added here sit after the logging one, so request changes they make are not
    // logged.
    interceptBuilder(builder)

    val client = builder.build()
    return Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(
            MoshiConverterFactory.create(
                Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            )
        ).build()
}

/*
 * Drives FcmPushFacade end to end. Tokens and messages are pushed in through RxFcm.Notifications,
 * and the facade calls the StubServer through a Retrofit built by createDefaultRetrofit. A PushApi
 * created from that same Retrofit reads the server's state back for the checks. The await helper
 * gets each Single's value by polling through Host.waitFor rather than blocking on it. The second
 * test checks that the shared Retrofit factory sets its HTTP log level from the application's
 * debuggable flag.
 */
package pelrenex.client

import android.content.pm.ApplicationInfo
import android.os.Bundle
import androidx.startup.InitializationProvider
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pelrenex.FcmReceiverData
import pelrenex.FcmReceiverUIBackground
import pelrenex.Message
import pelrenex.internal.RxFcm
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.stubserver.StubServer
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import retrofit2.HttpException
import java.util.Locale

/** The push client against the stand-in FCM transport and the stub server's push API (README's push example). */
@RunWith(RobolectricTestRunner::class)
class PushClientTest {

    /**
     * Subscribes, stores the success value in result and polls it through Host.waitFor with a
     * 5,000 ms limit, then disposes the subscription once a value is found.
     */
    private fun <T> Single<T>.await(): T {
        var result: T? = null
        val subscription = subscribe { value -> result = value }
        return Host.waitFor("the result", 5_000) { result }.also { subscription.dispose() }
    }

    @Test
    fun registersSubscribesReRegistersAfterRefreshAndHandsOnMessages() {
        StubServer.start()
        // Sets up the androidx startup InitializationProvider under this authority, so its
        // initializers run before the facade is created.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "pl.dormeren.amistad.pttk.androidx-startup")
        val retrofit = createDefaultRetrofit("https://trails.example/")
        val server = retrofit.create(PushApi::class.java)
        val shown = mutableListOf<Message>()
        val dataReceiver = object : FcmReceiverData {
            // Keeps only payloads with a "message" key, so the second message sent below is
            // dropped here.
            override fun onNotification(oMessage: Observable<Message>) = oMessage.filter { it.payload().containsKey("message") }
        }
        val backgroundReceiver = object : FcmReceiverUIBackground {
            // Adds every message it is handed to shown, which the last assertion reads.
            override fun onNotification(oMessage: Observable<Message>?) { oMessage?.subscribe { shown += it } }
        }
        // Without a token nothing reaches the server.
        val facade = FcmPushFacade(RuntimeEnvironment.getApplication(), retrofit, dataReceiver, backgroundReceiver, Locale.ENGLISH)
        assertEquals(PushApiResult.ERROR, facade.register().await())

        RxFcm.Notifications.newToken("token-1")
        assertEquals(PushApiResult.SUCCESS, facade.register().await())
        assertEquals(PushApiResult.SUCCESS, facade.subscribeToEvent("news").await())
        // subscribedEvents is the facade's own record of its subscriptions, and the next line
        // checks it against the server's list.
        assertEquals(setOf("news"), facade.subscribedEvents)
        // Reads the server side through PushApi with the same token and checks that the body, as a
        // string, contains the event name.
        assertTrue(server.subscriptions("token-1").blockingGet().string().contains("news"))
        assertEquals(PushApiResult.SUCCESS, facade.unsubscribeEvent("news").await())
        assertTrue(facade.subscribedEvents.isEmpty())
        assertTrue(!server.subscriptions("token-1").blockingGet().string().contains("news"))

        // A new token voids the registration: the next register() sends the new one.
        RxFcm.Notifications.newToken("token-2")
        // Until register runs again the server does not know token-2, so ping answers 404, which
        // the Retrofit Rx call raises as HttpException.
        val unknown = runCatching { server.ping("token-2").blockingGet() }.exceptionOrNull() as HttpException
        assertEquals(404, unknown.code())
        assertEquals(PushApiResult.SUCCESS, facade.register().await())
        // After the new register the same ping must succeed, because blockingGet would throw on a
        // non-success code.
        server.ping("token-2").blockingGet()

        // A message goes through the data receiver to the background receiver; one it drops does not.
        RxFcm.Notifications.newMessage(Message(Bundle().apply { putString("message", "Trail closed") }))
        RxFcm.Notifications.newMessage(Message(Bundle()))
        // Only the first message carries the key, so exactly one text reaches shown.
        assertEquals(listOf("Trail closed"), shown.map { it.payload().getString("message") })
    }

    @Test
    fun onlyADebuggableBuildLogsBodiesAndTokens() {
        val info = RuntimeEnvironment.getApplication().applicationInfo
        // Each call to level builds a fresh Retrofit, so each check sees the flags exactly as they
        // were set just before it.
        val level = { (createDefaultRetrofit("https://trails.example/").callFactory() as OkHttpClient).interceptors().filterIsInstance<HttpLoggingInterceptor>().single().level }
        // Clearing FLAG_DEBUGGABLE must give level NONE.
        info.flags = info.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
        assertEquals(HttpLoggingInterceptor.Level.NONE, level())
        info.flags = info.flags or ApplicationInfo.FLAG_DEBUGGABLE
        // BODY is the level at which OkHttp's logging interceptor writes headers and bodies.
        assertEquals(HttpLoggingInterceptor.Level.BODY, level())
    }
}

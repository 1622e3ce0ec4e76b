/*
 * Connects the FCM library to a push backend reached through Retrofit, and keeps registration
 * state in PushMemory. Constructing it initialises RxFcm and re-registers on token refresh. It
 * also calls register each time the app process comes to the foreground. The register, subscribe
 * and unsubscribe calls each take the first result from the debounced token stream. Each returns
 * ERROR for the placeholder token or any failure and delivers on the main thread. The registered
 * flag and subscribed event names in PushMemory let calls return SUCCESS without a request.
 */
package pelrenex.client

import android.app.Application

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.Locale
import java.util.concurrent.TimeUnit

import retrofit2.Retrofit

import pelrenex.FcmReceiverData
import pelrenex.FcmReceiverUIBackground
import pelrenex.FcmRefreshTokenReceiver
import pelrenex.TokenUpdate
import pelrenex.client.constants.PushLibConstants
import pelrenex.internal.RxFcm

open class FcmPushFacade(application: Application,
                    retrofit: Retrofit,
                    dataReceiver: FcmReceiverData,
                    backgroundPushReceiver: FcmReceiverUIBackground,
                    locale: Locale
                    ) : PushFacade {

    private val pushMemory: PushMemory = PushMemory.getInstance(application)
    private val pushApi: PushApi = retrofit.create(PushApi::class.java)
    private var pushSubscriber: PushSubscriber

    /**
     * The placeholder comes first and debounce passes an item only after 200 ms of quiet. If the
     * real token follows within 200 ms, the placeholder is dropped. Otherwise the placeholder goes
     * out first, and callers using first() get ERROR.
     */
    internal val tokenStream: Observable<String>

    init {
        pushSubscriber = PushSubscriber(pushApi, pushMemory)
        // "emptyToken" stands in until the real token arrives
        tokenStream = RxFcm.Notifications
            .currentToken()
            .startWith(PushLibConstants.EMPTY_TOKEN)
            .debounce(200, TimeUnit.MILLISECONDS)


        RxFcm.Notifications.init(application, dataReceiver, backgroundPushReceiver)
        RxFcm.Notifications.onRefreshToken(object : FcmRefreshTokenReceiver {
            override fun onTokenReceive(oTokenUpdate: Observable<TokenUpdate>) {
                oTokenUpdate.subscribe { refreshToken(it.token, locale) }
            }
        })

        val lifecycleOwner = ProcessLifecycleOwner.get()
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onComingToForeground() {
                // Runs on every process ON_START. Once isRegistered is true this returns SUCCESS
                // at once without a network call.
                register().subscribeBy(onError = ComingToForegroundErrorHandler)
            }
        })


    }

    /**
     * Stores the new token and clears isRegistered, so the next register() call goes to the server
     * again.
     */
    override fun refreshToken(token: String, locale: Locale) {
        pushMemory.subscriberId = token
        pushMemory.isRegistered = false
        pushApi.register(token)
    }

    /**
     * The cache check runs before the token check, so an event already in subscribedEvents yields
     * SUCCESS even while the token is still the placeholder.
     */
    override fun subscribeToEvent(eventName: String): Single<PushApiResult> =
        tokenStream.flatMapSingle { it ->
            if (pushMemory.subscribedEvents.contains(eventName)) {
                return@flatMapSingle Single.just(PushApiResult.SUCCESS)
            }

            when (it) {
                PushLibConstants.EMPTY_TOKEN -> Single.just(PushApiResult.ERROR)
                else -> pushSubscriber.subscribe(eventName, it)
            }
        }
            .first(PushApiResult.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturnItem(PushApiResult.ERROR)


    override fun subscribeToBroadcast(): Single<PushApiResult> =
        subscribeToEvent(PushLibConstants.BROADCAST_EVENT)

    /**
     * Unlike subscribe there is no cache check, so this always needs a real token.
     */
    override fun unsubscribeEvent(eventName: String): Single<PushApiResult> =
        tokenStream.flatMapSingle {
            when (it) {
                PushLibConstants.EMPTY_TOKEN -> Single.just(PushApiResult.ERROR)
                else -> pushSubscriber.unsubscribe(eventName, it)
            }

        }
            .first(PushApiResult.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturnItem(PushApiResult.ERROR)

    /**
     * Example: isRegistered false and token "abc" calls the server. ResponseBodyToSuccess maps any
     * body to SUCCESS, and doAfterSuccess then sets isRegistered. The placeholder gives ERROR and
     * leaves the flag false.
     */
    override fun register(): Single<PushApiResult> =
        tokenStream.flatMapSingle { token ->
            if (pushMemory.isRegistered) {
                return@flatMapSingle Single.just(PushApiResult.SUCCESS)
            } else {
                return@flatMapSingle when (token) {
                    PushLibConstants.EMPTY_TOKEN -> Single.just(PushApiResult.ERROR)
                    else -> pushApi
                        .register(token)
                        .map(ResponseBodyToSuccess)
                }
            }
        }
            .first(PushApiResult.ERROR)
            .doAfterSuccess {
                if (it == PushApiResult.SUCCESS) {
                    pushMemory.isRegistered = true
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturnItem(PushApiResult.ERROR)

    /**
     * Read from PushMemory on each access rather than cached here.
     */
    override val subscribedEvents: Set<String> get() {
        return pushMemory.subscribedEvents
    }


}

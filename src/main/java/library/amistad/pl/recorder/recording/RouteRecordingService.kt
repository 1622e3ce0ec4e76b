/*
 * Foreground service that drives a RouteRecorder from intents: the companion helpers send START
 * with a route id, PAUSE or STOP, and onStartCommand dispatches on the action. START loads the
 * route on an io thread, starts a session, publishes it through the shared sessionSubject and
 * mirrors the session's state and time into the ongoing notification. Those subscriptions live in
 * compositeDisposable. The stop paths publish SessionHolder.None, clear them, remove the
 * notification and end the service.
 */
package library.amistad.pl.recorder.recording

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder

import androidx.core.content.ContextCompat

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import library.amistad.pl.recorder.R
import library.amistad.pl.recorder.RouteRecorder
import library.amistad.pl.recorder.extension.getRouteId
import library.amistad.pl.recorder.extension.putRouteId
import library.amistad.pl.recorder.notification.RecordingNotificationManager
import library.amistad.pl.recorder.notification.RecordingNotitifcationCreator
import library.amistad.pl.recorder.session.SessionHolder

class RouteRecordingService : Service() {

    private val recordingNotificationId = 23545

    private val recorder by lazy { RouteRecorder(this) }

    private val creator by lazy { RecordingNotitifcationCreator(R.layout.normal_notification_layout, R.layout.expanded_notification_layout, this) }

    companion object {

        /**
         * As a BehaviorSubject it replays the last holder to late subscribers, so observers learn
         * at once whether a session is current; being in the companion, it outlives any one
         * service instance.
         */
        val sessionSubject: BehaviorSubject<SessionHolder> = BehaviorSubject.create()

        fun startWithRouteId(id: Long, context: Context) {
            val i = Intent(context, RouteRecordingService::class.java)
            i.action = START_ACTION
            i.putExtras(Bundle().putRouteId(id))
            ContextCompat.startForegroundService(context, i)
        }

        fun pause(context: Context){
            val i = Intent(context, RouteRecordingService::class.java)
            i.action = PAUSE_ACTION
            ContextCompat.startForegroundService(context, i)
        }

        fun stop(context: Context) {
            val i = Intent(context, RouteRecordingService::class.java)
            i.action = STOP_ACTION
            ContextCompat.startForegroundService(context, i)
        }
    }

    internal val compositeDisposable = CompositeDisposable()

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    internal val notificationManager by lazy { RecordingNotificationManager(this, recordingNotificationId, "1001", "NAGRYWANIE", Color.BLACK, creator) }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs before dispatch on every command, because a service launched with
        // startForegroundService must enter the foreground soon or the system stops it.
        startForeground(recordingNotificationId, notificationManager.builder.build())
        when (intent?.action) {
            START_ACTION -> {
                // The outer subscription is not added to compositeDisposable, so
                // stopAndClearService does not cancel a route lookup that is still pending.
                RouteRecorder.repository.getRoute(intent.extras.getRouteId()).subscribeOn(Schedulers.io()).subscribe({ route ->
                    val session = recorder.start(route)
                    sessionSubject.onNext(SessionHolder.Current(session))
                    compositeDisposable.add(session.stateEmitter.subscribe { state -> notificationManager.onStateChanged(state) })
                    // Time updates are moved to the main thread before they reach the
                    // notification. State updates arrive on whatever thread the emitter uses.
                    compositeDisposable.add(session.timeEmitter.observeOn(AndroidSchedulers.mainThread()).subscribe { time -> notificationManager.onTimeChanged(time) })
                }, {
                    // No route to record (or a failed query): the service ends as on STOP.
                    stopAndClearService()
                    stopForeground(true)
                    stopSelf()
                })
            }
            RESUME_ACTION -> recorder.resume()
            PAUSE_ACTION -> recorder.pause()
            STOP_ACTION -> {
                recorder.stop()
                stopAndClearService()
                stopForeground(true)
                stopSelf()
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. The restart can
        // deliver a null intent, which matches no branch and only re-posts the notification.
        return Service.START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        recorder.stop()
        stopAndClearService()
        stopForeground(true)
        stopSelf()
    }

    fun stopAndClearService() {
        sessionSubject.onNext(SessionHolder.None)
        compositeDisposable.clear()
    }
}

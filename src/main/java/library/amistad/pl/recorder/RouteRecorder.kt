/*
 * Records a route from device locations. A filtered location stream becomes route points only
 * while the current session is RECORDING, and each point is appended to the session's route and
 * written through the shared repository. The companion holds application-wide state that
 * initialize must set before any RouteRecorder is constructed, because the instance fields read
 * recorderSettings. start creates a session and subscribes to it. pause and resume only toggle its
 * state, while stop ends the session and disposes the saving subscription.
 */
package library.amistad.pl.recorder

import android.app.Application
import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import library.amistad.pl.recorder.point.RoutePoint
import library.amistad.pl.recorder.route.RecordedRoute
import library.amistad.pl.recorder.route.RouteRepository
import library.amistad.pl.recorder.session.RouteRecordingSession
import library.amistad.pl.recorder.session.SessionState
import library.amistad.pl.recorder.settings.RouteRecorderSettings
import pl.norririo.library.location_provider_library.location.LocationProvider
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider

class RouteRecorder(context: Context) {

    val minimumAccuracy: Float = recorderSettings.minimumAccuracy
    val request: LocationRequest = recorderSettings.request
    private val locationProvider: LocationProvider =
        LocationProvider(object : PermissionManagerProvider {
            override val activityContext: Context
                get() = context
            override val permissionManager: Nothing?
                get() = null
        })

    /**
     * Non-success states always pass. A fix passes only when its accuracy (an error radius) is at
     * most minimumAccuracy; 0 keeps every fix. Downstream work runs on the io scheduler.
     */
    val locationStream: Observable<LocationState> = locationProvider.observeUserLocation(
        request,
        requestLocationPermission = true
    )
        .filter { it !is LocationState.Success || minimumAccuracy <= 0f || it.location.accuracy <= minimumAccuracy }
        .observeOn(Schedulers.io())

    /**
     * Assigning a new subscription disposes the previous one, so starting another session stops
     * saving points for the old one.
     */
    private var pointDisposable: Disposable? = null
        set(value) {
            field?.dispose()
            field = value
        }

    var currentSession: RouteRecordingSession? = null


    /**
     * startRecording only builds the stream, and startSavingSession subscribes to it. The
     * recording filter reads currentSession on every fix, so fixes are dropped until the session
     * is stored and set to RECORDING below.
     */
    fun start(route: RecordedRoute): RouteRecordingSession {
        return RouteRecordingSession(
            route = route,
            pointEmitter = startRecording()
        ).also { session ->
            startSavingSession(session)
            currentSession = session
            session.state = SessionState.RECORDING
        }
    }


    /**
     * Runs on an io thread because locationStream observes there. For each point, the route
     * receives the point and the current session time. blockingGet then holds the thread until the
     * update returns, so routes are saved one after another in arrival order.
     */
    private fun startSavingSession(session: RouteRecordingSession) {
        pointDisposable = session.pointEmitter
            .subscribe { point ->
                session.route.points.add(point)
                session.route.apply {
                    recordingSessionTime = session.sessionTime
                }
                repository.updateRoute(session.route).blockingGet()
            }
    }


    /**
     * Throws IllegalStateException when there is no session. Otherwise the recording filter lets
     * fixes through again on the same subscription.
     */
    fun resume() {
        currentSession?.run {
            state = SessionState.RECORDING
        }?: kotlin.run {
            throw IllegalStateException("You cannot resume session that is null")
        }
    }

    /**
     * Clears currentSession and disposes the saving subscription. Through refCount, disposing the
     * last subscriber disconnects the location stream.
     */
    fun stop() {
        currentSession?.run {
            state = SessionState.STOPPED
            currentSession = null
            pointDisposable?.dispose()
        }?: kotlin.run {
            throw IllegalStateException("You cannot stop session that is null")
        }
    }


    /**
     * The subscription and location updates stay alive; the recording filter simply drops fixes
     * while the state is PAUSED.
     */
    fun pause() {
        currentSession?.run {
            state = SessionState.PAUSED
        }?: kotlin.run {
            throw IllegalStateException("You cannot pause session that is null")
        }
    }


    /**
     * replay(1).refCount() connects the location stream on the first subscriber, gives later
     * subscribers the last point and disconnects it when the last one is disposed.
     */
    private fun startRecording(): Observable<RoutePoint> {
        // Non-success states map to empty, so only successful fixes produce points, each carrying
        // latitude, longitude and altitude.
        return locationStream
            .filter { currentSession?.state == SessionState.RECORDING }
            .flatMap { state ->
                   if (state is LocationState.Success) {
                       Observable.just(
                           RoutePoint(
                               latitude = state.location.latitude,
                               longitude = state.location.longitude,
                               altitude = state.location.altitude
                           )
                       )
                   } else {
                       Observable.empty<RoutePoint>()
                   }
               }
            .replay(1)
            .refCount()
    }



    companion object {

        internal lateinit var application: Application
        private lateinit var database: RecorderDatabase
        lateinit var repository: RouteRepository
            private set

        private lateinit var recorderSettings: RouteRecorderSettings


        /**
         * Both RouteRecorder instances and RecorderMemory read these lateinit fields, so this must
         * run before either is used.
         */
        fun initialize(app: Application, settings: RouteRecorderSettings) {
            application = app
            database = createDatabase(app)
            recorderSettings = settings
            repository = RouteRepository(database.routeDao)
        }

        private fun createDatabase(app: Application): RecorderDatabase {
            return Room.databaseBuilder(app, RecorderDatabase::class.java, RecorderDatabase.DATABASE_NAME)
                .addMigrations(MIGRATION_7_8)
                .build()
        }


        /**
         * Upgrades the schema from 7 to 8 by adding visible as a non-null integer; existing rows
         * get 1.
         */
        val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE RecordedRoute ADD COLUMN visible INTEGER NOT NULL DEFAULT 1")
            }
        }
    }


}

/*
 * Supplies the settings, router, navigator and dependency modules that the base application class
 * asks for, and does start-up work when the process starts. onCreate runs the base start-up first.
 * It then sets up crash reporting, route recording with a location request, and the app review
 * library. The review UI module is set on its configuration before the factory is built, and the
 * factory is then told the app has started.
 */
package pl.dormeren.amistad.pttk

import android.content.Context

import com.google.android.gms.location.LocationRequest
import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlin.time.minutes

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import library.amistad.pl.recorder.RouteRecorder
import library.amistad.pl.recorder.settings.RouteRecorderSettings

import org.koin.core.module.Module

import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core_dormeren_framework.configuration.AbstractApplicationSettings
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.file.FileSettings
import pl.norririo.framework.core_dormeren_framework.navigationDrawer.ProjectNavigator
import pl.norririo.framework.core_dormeren_framework.router.base.ControlledRouter
import pl.norririo.framework.dormeren_framework.router.ControlledRouterImpl
import pl.norririo.library.android_utils_library.isDevelop
import pl.norririo.library.appReviewLibrary.initialization.AppReviewConfiguration
import pl.norririo.library.appReviewLibrary.initialization.HappySessionConfig
import pl.norririo.library.appReviewUiLibrary.initialization.AppReviewUiModule
import pl.dormeren.amistad.pttk.backgroundTasks.AppServiceModule
import pl.dormeren.amistad.pttk.base.CustomMenuListener
import pl.dormeren.amistad.pttk.screen.my_gpx.add_gpx.AddGpxModule
import pl.dormeren.amistad.pttk.screen.my_gpx.list.ListGpxModule
import pl.dormeren.amistad.pttk.settings.ApplicationSettings
import pl.dormeren.amistad.pttk.userrepository.UserRepositoryModules
import pl.dormeren.amistad.pttk.v2.userPlace.detail.UserPlaceModule
import pl.dormeren.amistad.pttk.wrongSign.WrongSignModule

class App : BaseDormerenApplication() {

    override val appSettings: AbstractApplicationSettings = ApplicationSettings
    override val appFileSettings: FileSettings = PttkFileSettings
    /**
     * Built on first access, then reused for the life of the application.
     */
    override val currentControlledRouter: ControlledRouter by lazy {
        ControlledRouterImpl()
    }

    /**
     * A getter with no backing field, so every read creates a new CustomMenuListener.
     */
    override val dormerenNavigator: ProjectNavigator
        get() = CustomMenuListener()

    /**
     * Five feature modules, followed by all modules returned by UserRepositoryModules, as one
     * list.
     */
    override fun initKoin(): List<Module> =
        listOf(
            AddGpxModule.invoke(),
            ListGpxModule.invoke(),
            AppServiceModule.invoke(),
            WrongSignModule.invoke(),
            UserPlaceModule.invoke(),
        ) + UserRepositoryModules.invoke()

    override fun getCoreInflaterProvider(context: Context): CoreInflater {
        return CoreInflater(context)
    }

    override fun onCreate() {
        super.onCreate()
        // Crash reports are collected only when isDevelop() returns false.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!isDevelop())

        // Asks for high-accuracy fixes about every 3000 ms, and accepts them as often as every
        // 1500 ms when they arrive sooner.
        val locationRequest = LocationRequest()
            .setFastestInterval(1500)
            .setInterval(3000)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        RouteRecorder.initialize(
            this,
            RouteRecorderSettings(
                minimumAccuracy = 0f,
                request = locationRequest
            )
        )
        val configuration = AppReviewConfiguration(
            appReviewServiceBaseUrl = "https://review-server.example:8443/review/",
            applicationId = "YOUR_APPLICATION_ID",
            applicationVersionName = ApplicationSettings.applicationVersion,
            isDebug = isDevelop()
        )

        configuration.initializeUiModule(AppReviewUiModule())

        // The review dialog needs at least 2 happy sessions and at least 1 minute between two
        // dialogs.
        val appReviewFactory = with(configuration) {
            initializeFactory(
                HappySessionConfig(
                    minHappySessions = 2,
                    minTimeBetweenDialogs = 1.minutes
                )
            ).create()
        }

        // Runs in GlobalScope, tied to no screen or lifecycle, so onCreate returns without waiting
        // for it.
        GlobalScope.launch {
            appReviewFactory.applicationStarted()
        }
    }
}

/*
 * Starts the app's dependency injection and exposes its configuration through static accessors.
 * onCreate stores the application in the companion's instance, stops any running Koin context,
 * then starts a new one with the framework module followed by the modules initKoin returns. The
 * companion's getters forward to the abstract properties of that stored instance, so they can be
 * read only after onCreate has run. The lazy members are built once, on first read, and kept for
 * the process.
 */
package pl.norririo.framework.core_dormeren_framework.configuration

import android.app.Application
import android.content.Context
import androidx.core.content.ContextCompat
import library.admistad.pl.map_library.CameraUpdate.CameraUpdateCreator
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidApplication
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.killingDetecion.KillDetector
import pl.norririo.framework.core_dormeren_framework.file.FileSettings
import pl.norririo.framework.core_dormeren_framework.imageManager.ImageManager
import pl.norririo.framework.core_dormeren_framework.logger.DormerenLogger
import pl.norririo.framework.core_dormeren_framework.navigationDrawer.ProjectNavigator
import pl.norririo.framework.core_dormeren_framework.networking.BaseRetrofitDefinition
import pl.norririo.framework.core_dormeren_framework.router.base.ControlledRouter
import pl.norririo.framework.core_dormeren_framework.settings.cache.SynchronizationPreferences
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.location_provider_library.location.LocationState
import retrofit2.Retrofit

/**
 * The application of a Dormeren app: it starts Koin with the framework's definitions and the
 * app's modules, and gives the framework static access to the app's configuration.
 */
abstract class BaseDormerenApplication : Application() {

    abstract val appSettings: AbstractApplicationSettings
    abstract val appFileSettings: FileSettings
    abstract val currentControlledRouter: ControlledRouter
    abstract val dormerenNavigator: ProjectNavigator

    /**
     * The app's own modules, loaded in the same startKoin call after the framework module.
     */
    abstract fun initKoin(): List<Module>

    /**
     * Open so an app can supply its own inflater; the default builds a new CoreInflater on each
     * call.
     */
    open fun getCoreInflaterProvider(context: Context): CoreInflater = CoreInflater(context)

    override fun onCreate() {
        super.onCreate()
        instance = this
        KillDetector.attach(this)
        // Koin's context is global to the JVM; a new application object (as each Robolectric
        // test makes) starts it afresh.
        stopKoin()
        startKoin {
            androidContext(this@BaseDormerenApplication)
            modules(listOf(frameworkModule()) + initKoin())
        }
    }

    private fun frameworkModule(): Module = module {
        // One Retrofit, from BaseRetrofitDefinition, shared by every injection.
        single<Retrofit>(definition = BaseRetrofitDefinition)
        // Built once, on the application context Koin was given.
        single { SynchronizationPreferences(androidApplication()) }
    }

    companion object {
        /**
         * Reading it before onCreate throws, because lateinit is still unset.
         */
        private lateinit var instance: BaseDormerenApplication

        val application: BaseDormerenApplication
            get() = instance

        val settings: AbstractApplicationSettings
            get() = instance.appSettings

        val fileSettings: FileSettings
            get() = instance.appFileSettings

        val controlledRouter: ControlledRouter
            get() = instance.currentControlledRouter

        val projectNavigator: ProjectNavigator
            get() = instance.dormerenNavigator

        /**
         * Read through the current settings on every access, not cached.
         */
        val manager
            get() = settings.databaseSettings.databaseManager

        val logger: DormerenLogger by lazy { DormerenLogger(true) }

        val imageManager: ImageManager by lazy { ImageManager(instance) }

        val cameraUpdateCreator: CameraUpdateCreator by lazy { CameraUpdateCreator() }

        /**
         * The app's start position and zoom from the settings.
         */
        val defaultCameraUpdate: SafeCameraUpdate by lazy {
            // Computed from the settings on first read only; later changes to the settings do not
            // reach it.
            val (position, zoom) = settings.baseCameraUpdateIngredients
            cameraUpdateCreator.getCameraUpdate(zoom, position)
        }

        /**
         * The newest location found in this process, or Waiting before the first fix.
         */
        val lastUserLocation: LocationState
            get() = LastLocation.lastSuccessLocation ?: LocationState.Waiting

        /**
         * Resolves each string on call, so it may be created before instance is set.
         */
        val stringProvider: (Int) -> String = { getString(it) }

        fun getString(id: Int): String = instance.getString(id)

        fun getColor(id: Int): Int = ContextCompat.getColor(instance, id)
    }
}

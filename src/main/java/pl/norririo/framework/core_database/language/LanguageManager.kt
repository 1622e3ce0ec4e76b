package pl.norririo.framework.core_database.language

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import org.koin.core.context.GlobalContext
import java.util.Locale

/**
 * The language the content is shown in (pl, en, de or sk): the one picked by the user, kept in
 * the preferences, else the device language. Setting it also switches the activity's resources.
 */
class LanguageManager(private val activity: AppCompatActivity) {

    fun setLanguage(activity: Activity, language: String) {
        preferences(activity).edit().putString(KEY, language).apply()
        applyTo(activity)
    }

    init {
        applyTo(activity)
    }

    private fun applyTo(context: Context) {
        val locale = locale(context)
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    companion object {
        private const val PREFERENCES = "LANGUAGE_MANAGER"
        private const val KEY = "language"

        private fun preferences(context: Context) = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

        private fun locale(context: Context): Locale =
            preferences(context).getString(KEY, null)?.let { Locale(it) } ?: Locale.getDefault()

        /**
         * The language picked last (also after a restart), else the device's.
         */
        fun getCurrentLocale(): Locale = locale(GlobalContext.get().koin.get())

        /**
         * The content language code.
         */
        val language: String
            get() = getCurrentLocale().language
    }
}

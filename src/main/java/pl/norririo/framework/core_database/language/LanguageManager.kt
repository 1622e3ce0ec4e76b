package pl.norririo.framework.core_database.language

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale

/**
 * The language the content is shown in (pl, en, de or sk): the one picked by the user, kept in
 * the preferences, else the device language. Setting it also switches the activity's resources.
 */
class LanguageManager(private val activity: AppCompatActivity) {

    fun setLanguage(activity: Activity, language: String) {
        activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY, language).apply()
        current = Locale(language)
        applyTo(activity)
    }

    init {
        applyTo(activity)
    }

    private fun applyTo(context: Context) {
        val locale = getCurrentLocale(context)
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
        private var current: Locale? = null

        /**
         * The language set last, or null before any activity has set one up.
         */
        fun getCurrentLocale(): Locale? = current

        private fun getCurrentLocale(context: Context): Locale =
            current ?: context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY, null)
                ?.let { Locale(it) }
                .let { it ?: Locale.getDefault() }
                .also { current = it }

        /**
         * The content language code: the current language, else the device's.
         */
        val language: String
            get() = (current ?: Locale.getDefault()).language
    }
}

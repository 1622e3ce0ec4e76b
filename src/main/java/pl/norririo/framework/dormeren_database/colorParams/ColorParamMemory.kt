package pl.norririo.framework.dormeren_database.colorParams

import android.content.Context
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication

/**
 * The colour param values: the list last downloaded from the content server, else the router
 * settings' default list.
 */
object ColorParamMemory {

    private const val PREFERENCES = "COLOR_PARAMS"
    private const val KEY = "color_params_json"

    private val preferences
        get() = BaseDormerenApplication.application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    private var cached: List<ColorParam>? = null

    val colorParams: List<ColorParam>
        @JvmName("colorParamList") get() = getColorParams()

    fun getColorParams(): List<ColorParam> = cached ?: (
        preferences.getString(KEY, null)?.let { runCatching { ColorParam.listFromJson(it) }.getOrNull() }
            ?: ColorParam.listFromJson(BaseDormerenApplication.settings.databaseSettings.routerSettings.defaultColorParamsJson)
        ).also { cached = it }

    /**
     * Keeps a newly downloaded list (the same JSON form as the default list).
     */
    fun save(json: String) {
        val params = ColorParam.listFromJson(json)
        preferences.edit().putString(KEY, json).apply()
        cached = params
    }
}

package pl.norririo.framework.core_dormeren_framework.baseFragment

import android.os.Bundle
import pl.norririo.framework.core_dormeren_framework.entities.Multimedia
import pl.norririo.framework.core_dormeren_framework.types.CategoryType

/**
 * Hands the values of [arguments] to the callbacks connected to their keys; process calls, in
 * connection order, each callback whose key holds a value of its type.
 */
class ArgumentProcessor(private val savedInstanceState: Bundle?, private val arguments: Bundle) {

    private val connections = mutableListOf<() -> Unit>()

    fun connections(block: ArgumentProcessor.() -> Unit) {
        block()
    }

    fun addIntConnection(connection: Pair<String, (Int, Bundle?) -> Unit>) = connect(connection) {
        arguments.get(it) as? Int
    }

    /**
     * The category type is stored as the enum itself (Serializable) or as its text.
     */
    fun addCategoryTypeConnection(connection: Pair<String, (CategoryType, Bundle?) -> Unit>) = connect(connection) { key ->
        when (val value = arguments.get(key)) {
            is CategoryType -> value
            is String -> CategoryType.values().firstOrNull { it.text == value || it.name == value }
            else -> null
        }
    }

    fun addIdListConnection(connection: Pair<String, (List<Int>, Bundle?) -> Unit>) = connect(connection) { key ->
        when (val value = arguments.get(key)) {
            is IntArray -> value.toList()
            is List<*> -> value.filterIsInstance<Int>()
            else -> null
        }
    }

    fun addMultimediaConnection(connection: Pair<String, (Multimedia, Bundle?) -> Unit>) = connect(connection) {
        arguments.get(it) as? Multimedia
    }

    fun process() {
        connections.forEach { it() }
    }

    private fun <T : Any> connect(connection: Pair<String, (T, Bundle?) -> Unit>, read: (String) -> T?) {
        val (key, callback) = connection
        connections.add {
            if (arguments.containsKey(key)) read(key)?.let { callback(it, savedInstanceState) }
        }
    }
}

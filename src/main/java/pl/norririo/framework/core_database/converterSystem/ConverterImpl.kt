package pl.norririo.framework.core_database.converterSystem

/**
 * A converter whose column names are given as the [columns] list.
 */
abstract class ConverterImpl<T> : Converter<T>() {

    abstract val columns: MutableList<String>

    override fun columnNames(): List<String> = columns
}

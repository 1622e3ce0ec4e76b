package pl.norririo.framework.core_database.sqlBuilderSystem

import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

/**
 * A builder over one content-database table.
 */
abstract class BaseSqlBuilder(table: String) : SqlBuilder(table) {

    /**
     * The content language first, then Polish (the language every text exists in).
     */
    protected fun translated(translationTable: String, foreignKey: String, key: String, column: String) =
        "SELECT $column FROM $translationTable WHERE $translationTable.$foreignKey = $key " +
            "ORDER BY $translationTable.language = ? DESC, $translationTable.language = 'pl' DESC LIMIT 1"

    protected val language: String
        get() = LanguageManager.language
}

package pl.norririo.framework.dormeren_database.types

/**
 * Kinds of entries kept in the planner; the string form is the stored value.
 */
enum class PlannerType(private val text: String) {
    ITEM("item"),
    STORE("store");

    override fun toString() = text
}

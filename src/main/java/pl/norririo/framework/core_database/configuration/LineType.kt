package pl.norririo.framework.core_database.configuration

/**
 * How route lines are drawn on the router's tiles.
 */
enum class LineType {
    NORMAL, DASHED, SHORT_DASHED, WIDE_DASHED, DOTTED, DASHED_DOTTED, SQUARED, DASHED_SQUARED, DASHED_DOUBLE_SQUARED, SQUARED_DOUBLE_DOTTED
}

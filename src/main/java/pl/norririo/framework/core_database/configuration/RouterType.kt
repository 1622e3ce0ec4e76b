package pl.norririo.framework.core_database.configuration

/**
 * NAVIGATION: segments are drawn with their colour styles and routes can be found over them;
 * GPX: trips are drawn as plain tracks.
 */
enum class RouterType { NAVIGATION, GPX }

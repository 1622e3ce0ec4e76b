package pl.norririo.framework.core_database.configuration

/**
 * How an application's router draws its trail network.
 */
abstract class AbstractRouterSettings {
    abstract val routerType: RouterType
    abstract val lineStyle: LineType
    /**
     * The id of the item param whose value is the colour of a trip, and so of its segments.
     */
    abstract val segmentColorParamId: Int
    /**
     * Colour params used until the server's list has been downloaded:
     * [{"param_id":1,"param_name":"...","name":"...","values":[int colour, ...]}, ...].
     */
    abstract val defaultColorParamsJson: String
    abstract val selectedTripColor: Int
    open val selectedTripWidth: Float = 5f
}

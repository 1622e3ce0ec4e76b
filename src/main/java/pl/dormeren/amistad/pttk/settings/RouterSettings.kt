/*
 * Supplies the router's routing type, dashed line style, segment colour parameter id, a default
 * colour table as JSON, and the colour of a selected trip.
 */
package pl.dormeren.amistad.pttk.settings

import android.graphics.Color
import pl.norririo.framework.core_database.configuration.AbstractRouterSettings
import pl.norririo.framework.core_database.configuration.LineType
import pl.norririo.framework.core_database.configuration.RouterType

object RouterSettings : AbstractRouterSettings() {

    override val routerType = RouterType.NAVIGATION

    override val lineStyle = LineType.DASHED

    /**
     * Parameter 1 is also the id of COLOR_PARAM in ConstPttkValues.
     */
    override val segmentColorParamId = 1

    /**
     * The JSON array has seven entries with param_id 1 to 7, each repeating one Polish colour name
     * in both param_name and name; entry 6 holds two values and the others hold one.
     */
    override val defaultColorParamsJson = "[" +
            "{\"param_id\":1,\"param_name\":\"czerwony\",\"name\":\"czerwony\",\"values\":[13107200]}," +
            "{\"param_id\":2,\"param_name\":\"czarny\",\"name\":\"czarny\",\"values\":[0]}," +
            "{\"param_id\":3,\"param_name\":\"niebieski\",\"name\":\"niebieski\",\"values\":[25800]}," +
            "{\"param_id\":4,\"param_name\":\"zielony\",\"name\":\"zielony\",\"values\":[6604800]}," +
            "{\"param_id\":5,\"param_name\":\"żółty\",\"name\":\"żółty\",\"values\":[16762880]}," +
            "{\"param_id\":6,\"param_name\":\"żółto-czarny\",\"name\":\"żółto-czarny\",\"values\":[16762880,0]}," +
            "{\"param_id\":7,\"param_name\":\"pomarańczowy\",\"name\":\"pomarańczowy\",\"values\":[16753920]}]"

    /**
     * Color.rgb returns a packed int with full alpha.
     */
    override val selectedTripColor = Color.rgb(77, 177, 81)
}

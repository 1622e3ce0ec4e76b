package pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute

import pl.norririo.framework.core_database.language.LanguageManager

class RouteColorName(val rawName: String) {

    class Color(val pl: String, val en: String, val sk: String, val de: String)

    val colors = listOf(
        Color("Czerwony", "Red", "Červená", "Rot"),
        Color("Biały", "White", "Biely", "Weiß"),
        Color("Czarny", "Black", "Čierna", "Schwarz"),
        Color("Czarno-biały", "Black-white", "Čierna a biela", "Schwarz und weiß"),
        Color("Żółto-czarny", "Yellow-black", "žltá a čierna", "Gelb und Schwarz"),
        Color("Niebieski", "Blue", "Modrá", "Blau"),
        Color("Pomarańczowy", "Orange", "Oranžová", "Orange"),
        Color("Zielony", "Green", "Zelená", "Grün"),
        Color("Zielono-biały", "Green-white", "Zelená a biela", "Grün und weiß"),
        Color("Żółty", "Yellow", "Žltá", "Gelb"),
        Color("Żółto-niebieski", "Yellow-blue", "Žltá a modrá", "Gelb und Blau"),
        Color("Fioletowy", "Purple", "Violet", "Violett")

    ).associateBy { color -> color.pl.toLowerCase() }

    // Unknown colors are returned unchanged; known ones are translated and lowercased
    fun getTranslated(): String = run {
        // Keys are lowercased Polish names and rawName is looked up lowercased, so a Polish name
        // matches whatever its case. A miss returns from getTranslated directly, so the result
        // keeps its original case.
        val color = colors[rawName.toLowerCase()] ?: return rawName
        // A null locale or any other language gives rawName, lowercased by the trailing call.
        when (LanguageManager.getCurrentLocale()?.language?.toLowerCase()) {
            "sk" -> color.sk
            "de" -> color.de
            "en" -> color.en
            "pl" -> color.pl
            else -> rawName
        }
    }.toLowerCase()
}

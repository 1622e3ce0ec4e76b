/*
 * Builds share URLs as the base URL, then the id, a hyphen and a slug of the name. The slug maps
 * Polish letters to plain ones and spaces to hyphens, drops the listed punctuation, and is
 * lowercased with the default locale.
 */
package pl.dormeren.amistad.pttk.pttkSpecificFiles

import java.util.Locale
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem

object ItemSharer {
    private val polishLettersMap = HashMap<Char, Char>()
    private val noLettersList = ArrayList<Char>()

    init {
        polishLettersMap['ą'] = 'a'
        polishLettersMap['ę'] = 'e'
        polishLettersMap['ó'] = 'o'
        polishLettersMap['ś'] = 's'
        polishLettersMap['ł'] = 'l'
        polishLettersMap['ż'] = 'z'
        polishLettersMap['ź'] = 'z'
        polishLettersMap['ć'] = 'c'
        polishLettersMap['ń'] = 'n'
        polishLettersMap[' '] = '-'
        noLettersList.add('!')
        noLettersList.add('.')
        noLettersList.add(',')
        noLettersList.add('?')
        noLettersList.add('”')
        noLettersList.add('„')
        noLettersList.add(')')
        noLettersList.add('(')
    }

    fun createShareUrl(baseUrl: String, item: AbstractSimpleItem): String = createShareUrl(baseUrl, item.id, item.name)

    /**
     * Example: base "u/", id 7 and name "Góra Ślęża!" give "u/7-gora-śleza"; only lowercase Polish
     * letters are in the map, so "Ś" is kept and only lowercased.
     */
    fun createShareUrl(baseUrl: String, id: Int, name: String): String = baseUrl + id + '-' + substituteCharsForDormerenUrl(name)

    private fun substituteCharsForDormerenUrl(name: String): String = buildString {
        name.forEach {
            when {
                it in polishLettersMap -> append(polishLettersMap[it])
                it in noLettersList -> {}
                else -> append(it)
            }
        }
    }.lowercase(Locale.getDefault())
}

/*
 * Callback through which the dialog's host receives the chosen language code.
 */
package pl.dormeren.amistad.pttk.intro

interface LanguagePort {
    fun onLanguageChanged(language: String)
}

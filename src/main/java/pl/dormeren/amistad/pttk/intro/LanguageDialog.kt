/*
 * Shows a language picker with four buttons, each applying a fixed language code and then closing
 * the dialog. A tap hands the code to a LanguageManager built on the hosting activity. It then
 * reports the code through the LanguagePort provided by ParentActivityDelegate, so the host hears
 * of the change only after it has been applied.
 */
package pl.dormeren.amistad.pttk.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.view_utils_library.onClick
import pl.dormeren.amistad.pttk.R

class LanguageDialog : DialogFragment() {

    private val port: LanguagePort by ParentActivityDelegate()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_language_dialog, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareButtonClicks()
    }

    private fun prepareButtonClicks() {
        // Because of the safe calls, a button missing from the layout just gets no listener
        // instead of failing. setLanguage runs before dismiss, while the dialog is still attached,
        // since requireActivity throws once it is detached.
        view?.findViewById<View>(R.id.language_pl)?.let {
            it.onClick {
                setLanguage("pl")
                dismiss()
            }
        }
        view?.findViewById<View>(R.id.language_en)?.let {
            it.onClick {
                setLanguage("en")
                dismiss()
            }
        }
        view?.findViewById<View>(R.id.language_de)?.let {
            it.onClick {
                setLanguage("de")
                dismiss()
            }
        }
        view?.findViewById<View>(R.id.language_sk)?.let {
            it.onClick {
                setLanguage("sk")
                dismiss()
            }
        }

    }

    private fun setLanguage(language: String) {
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        LanguageManager(requireActivity() as AppCompatActivity)
            .also {
                it.setLanguage(requireActivity(), language)
                port.onLanguageChanged(language)
            }
    }
}

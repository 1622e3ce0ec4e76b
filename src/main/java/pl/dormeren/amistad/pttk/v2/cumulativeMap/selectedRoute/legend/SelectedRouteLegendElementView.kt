/*
 * Legend row made of an icon and a description, inflated from legend_element into the view itself.
 * Both render overloads load the Photo into described_icon. One sets the description from a string
 * resource and the other from a plain string.
 */
package pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute.legend

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout

import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.view_utils_library.getLayoutInflater
import pl.dormeren.amistad.pttk.R

/**
 * context!! throws a NullPointerException when the view is created with a null context.
 */
class SelectedRouteLegendElementView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet?
) : ConstraintLayout(context!!, attrs) {

    init {
        val layoutInflater = getLayoutInflater()
        layoutInflater.inflate(R.layout.legend_element, this, true)
    }

    /**
     * The Int overload is needed because setText with an Int treats the value as a resource id,
     * not as text.
     */
    fun render(icon: Photo, @StringRes descriptionRes: Int) {
        icon.load(context).loadInto(findViewById(R.id.described_icon))
        findViewById<TextView>(R.id.description_text).setText(descriptionRes)
    }

    fun render(icon: Photo, description: String) {
        icon.load(context).loadInto(findViewById(R.id.described_icon))
        findViewById<TextView>(R.id.description_text).text = description
    }
}

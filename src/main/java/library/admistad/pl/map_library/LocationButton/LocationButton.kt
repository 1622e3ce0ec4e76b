package library.admistad.pl.map_library.LocationButton

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

/**
 * The map's "my location" button; the screen that holds it decides what a click does.
 */
class LocationButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.imageButtonStyle
) : AppCompatImageButton(context, attrs, defStyleAttr) {
    init {
        if (drawable == null) setImageResource(android.R.drawable.ic_menu_mylocation)
    }
}

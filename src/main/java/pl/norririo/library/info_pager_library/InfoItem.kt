package pl.norririo.library.info_pager_library

import androidx.annotation.DrawableRes

/**
 * One row of a VerticalInfoPager: an icon, a title and a value. Rows that are not visible are left
 * out; a tap calls onClick with the object the pager was given.
 */
class InfoItem(
    @DrawableRes val drawableId: Int,
    val title: String,
    val value: String,
    val visible: Boolean,
    val onClick: (Any) -> Any?
)

/*
 * Holds one tutorial page's image, text and optional icon size, link and line spacing.
 */
package pl.dormeren.amistad.pttk.screen.tutorial

import androidx.annotation.DrawableRes

class TutorialItem (
    @DrawableRes val drawableId:Int,
    val text:String,
    val iconWidth:Int? = null,
    val iconHeight:Int? = null,
    val iconUrl:String? = null,
    val interline: Float = 1f
){
}

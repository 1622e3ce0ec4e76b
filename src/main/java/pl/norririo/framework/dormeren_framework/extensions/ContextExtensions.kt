package pl.norririo.framework.dormeren_framework.extensions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.extensions.putItemId
import pl.norririo.framework.core_dormeren_framework.types.CategoryType

fun Context.startWithCategoryType(type: CategoryType, activityClass: Class<*>) =
    startWithBundle(Bundle().putCategoryType(type), activityClass)

fun Context.startWithItemId(itemId: Int, activityClass: Class<*>) =
    startWithBundle(Bundle().putItemId(itemId), activityClass)

/**
 * Offers [text] to the apps that take plain text (a chooser).
 */
fun Context.share(text: String) {
    val intent = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, text)
    startWithDefaultAnimation(Intent.createChooser(intent, null))
}

/**
 * Shares the item's name with the address of its page on the content site:
 * <base url><city slug>/<id>.
 */
fun Context.shareItem(id: Int, name: String, citySlug: String) =
    share("$name ${BaseDormerenApplication.manager.baseUrl}$citySlug/$id")

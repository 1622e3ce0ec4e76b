/*
 * Builds an explicit Intent to a target class, carrying the bundle's values as extras.
 */
package pl.norririo.framework.core.staticFactories

import android.content.Context
import android.content.Intent
import android.os.Bundle

object IntentFactory {
    fun createWithBundle(context: Context, target: Class<*>, bundle: Bundle): Intent =
        Intent(context, target).putExtras(bundle)
}

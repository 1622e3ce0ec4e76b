package pl.norririo.framework.core_dormeren_framework.settings.cache

import android.content.Context

/**
 * The app's stored synchronization settings, provided to task providers by Koin.
 */
class SynchronizationPreferences(context: Context)

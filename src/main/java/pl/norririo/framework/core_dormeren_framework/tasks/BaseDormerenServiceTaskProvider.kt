/*
 * Base for service task providers, giving subclasses the synchronization preferences passed to its
 * constructor.
 */
package pl.norririo.framework.core_dormeren_framework.tasks

import pl.norririo.framework.core_dormeren_framework.settings.cache.SynchronizationPreferences

abstract class BaseDormerenServiceTaskProvider(
    protected val synchronizationPreferences: SynchronizationPreferences
) : ServiceTaskProvider

/*
 * Builds a Koin module that binds ServiceTaskProvider to a singleton AppServiceTaskProvider, which
 * gets SynchronizationPreferences from the same container.
 */
package pl.dormeren.amistad.pttk.backgroundTasks

import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.framework.core_dormeren_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_dormeren_framework.tasks.ServiceTaskProvider

object AppServiceModule {
    operator fun invoke(): Module = module {
        single<ServiceTaskProvider> { AppServiceTaskProvider(get<SynchronizationPreferences>()) }
    }
}

/*
 * Resolves a UserPlaceRepository from the Koin root scope of the given component, as a function
 * that is called on demand.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlaceRepository

class InjectUserPlaceRepository(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier? = null,
    private val parameters: (() -> DefinitionParameters)? = null,
) : () -> UserPlaceRepository {
    /**
     * Each call does a new lookup with the stored qualifier and parameters. Both default to null,
     * so the unqualified definition is used.
     */
    override fun invoke(): UserPlaceRepository {
        return callbacks.getKoin().rootScope.get(UserPlaceRepository::class, qualifier, parameters)
    }
}

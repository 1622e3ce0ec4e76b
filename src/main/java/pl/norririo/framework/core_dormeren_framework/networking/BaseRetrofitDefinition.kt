/*
 * Koin definition that builds Retrofit from BaseDormerenApplication.manager.baseUrl, ignoring the
 * scope and parameters.
 */
package pl.norririo.framework.core_dormeren_framework.networking

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import retrofit2.Retrofit

internal object BaseRetrofitDefinition : (Scope, DefinitionParameters) -> Retrofit {

    /**
     * Runs at resolution time, so manager must already be set when Koin first asks for Retrofit.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Retrofit = createDefaultRetrofit(
            BaseDormerenApplication.manager.baseUrl
    )

}

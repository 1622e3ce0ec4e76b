/*
 * Builds the Koin module for the wrong-sign feature. It holds a single WrongSignApi created by
 * Retrofit, a single WrongSignNetworking built on it, and view model factories for the map and the
 * form. Resolving the API needs a Retrofit binding in the same Koin graph.
 */
package pl.dormeren.amistad.pttk.wrongSign

import org.koin.android.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.dormeren.amistad.pttk.wrongSign.form.WrongSignFormViewModel
import pl.dormeren.amistad.pttk.wrongSign.map.PttkDrawIngredientProvider
import pl.dormeren.amistad.pttk.wrongSign.map.WrongSignMapViewModel
import pl.dormeren.amistad.pttk.wrongSign.network.RetrofitWrongSignNetworking
import pl.dormeren.amistad.pttk.wrongSign.network.WrongSignApi
import pl.dormeren.amistad.pttk.wrongSign.network.WrongSignNetworking
import retrofit2.Retrofit

object WrongSignModule {
    operator fun invoke(): Module {
        return module {

            single<WrongSignApi> {
                get<Retrofit>().create(WrongSignApi::class.java)
            }

            single<WrongSignNetworking> {
                RetrofitWrongSignNetworking(get())
            }
            viewModel {
                // The map view model takes the application's router and a new provider directly,
                // not through Koin lookups.
                WrongSignMapViewModel(BaseDormerenApplication.controlledRouter,
                        PttkDrawIngredientProvider())
            }
            viewModel {
                WrongSignFormViewModel(get())
            }
        }
    }
}

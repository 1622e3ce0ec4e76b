/*
 * Exposes news categories as ListScreenModel states. It merges Loaded results from its own
 * NewsRepository with states pushed directly into newsCategorySubject. loadNewsCategories triggers
 * the repository relay with true, and the emitter does not replay earlier results.
 */
package pl.norririo.framework.dormeren_framework.baseViewModel

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.core_dormeren_framework.view_model.TitledViewModel
import pl.norririo.framework.dormeren_framework.news.NewsCategory
import pl.norririo.framework.dormeren_framework.repository.NewsRepository

abstract class AbstractNewsCategoryViewModel : TitledViewModel() {

    private val newsRepository = NewsRepository()

    val newsCategorySubject: BehaviorSubject<ListScreenModel<NewsCategory>>
            = BehaviorSubject.create()

    /**
     * Both sources pass through mergeWith; the cast widens Loaded to ListScreenModel.
     */
    val newsCategoryEmitter: Observable<ListScreenModel<NewsCategory>> =
        newsRepository.newsCategorySubjectRelay.observable
            .map { ListScreenModel.Loaded(it) as ListScreenModel<NewsCategory> }
            .mergeWith(newsCategorySubject)

    fun loadNewsCategories() {
        newsRepository.newsCategorySubjectRelay.pushToRelay(true)
    }
}

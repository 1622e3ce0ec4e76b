/*
 * Loads a page by slug for a web view screen. loadPageBySlug pushes a slug into a BehaviorSubject,
 * and pageEmitter turns each new slug into a query on the page's name and content, resolved
 * through the page repository.
 */
package pl.norririo.framework.dormeren_framework.baseViewModel

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core_dormeren_framework.view_model.RxViewModel
import pl.norririo.framework.dormeren_database.sqlBuilder.PageSqlBuilder
import pl.norririo.framework.dormeren_framework.converters.PageConverter
import pl.norririo.framework.dormeren_framework.entities.Page
import pl.norririo.framework.dormeren_framework.repository.PageRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

open class WebViewScreenViewModel : RxViewModel() {

    val pageRepository = PageRepository(PageConverter())

    private val pageSubject: Subject<String> = BehaviorSubject.create()
    private val pageSqlBuilder = PageSqlBuilder()
    /**
     * distinctUntilChanged drops a slug equal to the previous one, so repeating a slug does not
     * query again.
     */
    val pageEmitter: Observable<Page> = pageSubject
            .subscribeOn(Schedulers.computation())
            .distinctUntilChanged()
            .map { slug ->
                pageSqlBuilder
                        .filterBySlug {
                            FilterOption.EQ(it, slug)
                        }
                        .withContent()
                        .withName()
                        .buildSql(false)
            }
            .flatMapSingle {
                pageRepository.getAndConvertItem(it)
            }

    /**
     * The slug is pushed before the emitter is returned. This still reaches a later subscriber
     * because the BehaviorSubject replays its latest slug.
     */
    fun loadPageBySlug(slug: String): Observable<Page> {
        pageSubject.onNext(slug)

        return pageEmitter
    }
}

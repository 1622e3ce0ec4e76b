/*
 * Exposes article data to screens as cached reactive streams backed by the repository's list and
 * single-article creators. Callers start a query by pushing an ArticleSqlBuilder through
 * loadArticles or loadArticle, and the results reach every subscriber of the matching emitter
 * rather than only that caller. putCustomArticles injects list states directly into the list
 * stream. After a database change, the most recent query on each creator is pushed again so the
 * emitters reload.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.article

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.core_dormeren_framework.view_model.BaseFilterViewModel
import pl.norririo.framework.mall_framework.entity.Article
import pl.norririo.framework.mall_framework.repository.ArticleRepository
import pl.norririo.framework.dormeren_database.sqlBuilder.mall.ArticleSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.state.ResponseModel

abstract class AbstractArticleViewModel(
    val repository:ArticleRepository = ArticleRepository()
) : BaseFilterViewModel() {

    /**
     * Carries list states supplied by putCustomArticles, which are merged into
     * articleListModelEmitter next to repository results.
     */
    private val articleSubject = BehaviorSubject.create<ListScreenModel<Article>>()

   /**
    * Subscribers see InProgress first, then a Loaded for each repository result plus any injected
    * states. An error ends the stream with one Failure. replay(1) with autoConnect(1) shares one
    * upstream subscription, started by the first subscriber, and hands late subscribers the latest
    * state. The connection's disposable goes into compositeDisposable.
    */
   val articleListModelEmitter: Observable<out ListScreenModel<Article>> =
        repository.articleListCreator.observable
            .map { ListScreenModel.Loaded(it) as ListScreenModel<Article> }
            .mergeWith(articleSubject)
            .startWith(ListScreenModel.InProgress())
            .onErrorReturn { ListScreenModel.Failure(it) }
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }


   val articleModelEmitter: Observable<out ResponseModel<Article>> =
        repository.articleCreator.observable
            .map { ResponseModel.Success(it) as ResponseModel<Article> }
            .startWith(ResponseModel.InProgress())
            .onErrorReturn { ResponseModel.Failure(it) }
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }

   /**
    * Passes on only the data of Loaded states and drops InProgress and Failure.
    */
   val articleListEmitter: Observable<List<Article>> =
        articleListModelEmitter
            .flatMap {
                when (it) {
                    is ListScreenModel.Loaded -> Observable.just(it.data)
                    else -> Observable.empty()
                }
            }

   val articleEmitter: Observable<Article> =
        articleModelEmitter
            .flatMap {
                when (it) {
                    is ResponseModel.Success -> Observable.just(it.data)
                    else -> Observable.empty()
                }
            }

    open fun loadArticles(sqlBuilder: ArticleSqlBuilder): Observable<out ListScreenModel<Article>> {
        repository.articleListCreator.pushToRelay(sqlBuilder)
        // Returns the shared emitter, so earlier or injected states can arrive before the result
        // of this query.
        return articleListModelEmitter
    }

    open fun loadArticle(
        id: Int,
        sqlBuilder: ArticleSqlBuilder = ArticleSqlBuilder().withAll()
    ): Observable<out ResponseModel<Article>> {
        // Adds an id filter to the builder it is given, so a caller-supplied builder is changed.
        // The default builder is created fresh on each call.
        sqlBuilder.filterById { FilterOption.EQ(it, id) }
        repository.articleCreator.pushToRelay(sqlBuilder)
        return articleModelEmitter
    }

    open fun putCustomArticles(list:ListScreenModel<Article>){
        articleSubject.onNext(list)
    }

    override fun onDatabaseChange() {
        super.onDatabaseChange()
        // Push the last used queries again so the emitters reload from the changed database
        compositeDisposable.add(repository.articleListCreator.subject.take(1).subscribe(
                { repository.articleListCreator.pushToRelay(it) },
                { it.printStackTrace() }
        ))
        compositeDisposable.add(repository.articleCreator.subject.take(1).subscribe(
                { repository.articleCreator.pushToRelay(it) },
                { it.printStackTrace() }
        ))
    }
}

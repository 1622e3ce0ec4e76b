/*
 * Exposes show lists and single shows to screens as state streams. The load methods hand a
 * ShowSqlBuilder to the repository's creators and return a shared stream that starts with
 * InProgress and wraps results as Loaded or Success. If the source fails, the stream emits Failure
 * and then ends. Each stream connects to its source when the first subscriber arrives, and that
 * connection is added to compositeDisposable. A database change pushes a builder taken from each
 * creator's subject back to that creator.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.core_dormeren_framework.view_model.TitledViewModel
import pl.norririo.framework.repertoire_framework.entities.Show
import pl.norririo.framework.repertoire_framework.repository.ShowRepository
import pl.norririo.framework.dormeren_database.sqlBuilder.repertoire.ShowSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.state.ResponseModel

abstract class AbstractShowViewModel : TitledViewModel() {

    open val repository = ShowRepository()

    /**
     * Anything pushed here is merged into showListModelEmitter, so code in this module can emit
     * list states alongside repository results.
     */
    internal val showSubject: BehaviorSubject<ListScreenModel<Show>> = BehaviorSubject.create()

    /**
     * replay(1) keeps only the latest state, so a screen that subscribes late gets just that one,
     * for example Loaded after a finished load rather than InProgress.
     */
    val showListModelEmitter: Observable<out ListScreenModel<Show>> by lazy{
        repository.showListCreator.observable
            .map<ListScreenModel<Show>> { ListScreenModel.Loaded(it) }
            .mergeWith(showSubject)
            .startWith(ListScreenModel.InProgress())
            .onErrorReturn { ListScreenModel.Failure(it) }
            .replay(1)
            // the shared connection is disposed together with the view model
            .autoConnect(1) { compositeDisposable.add(it) }
    }

    val showModelEmitter: Observable<ResponseModel<Show>>
            by lazy { repository.showCreator.observable
            .map<ResponseModel<Show>> { ResponseModel.Success(it) }
            .startWith(ResponseModel.InProgress())
            .onErrorReturn { ResponseModel.Failure(it) }
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) } }

    /**
     * The builder is pushed before the stream is returned, and the first call also builds the lazy
     * stream.
     */
    open fun loadShowList(sqlBuilder: ShowSqlBuilder = ShowSqlBuilder().withTitle()): Observable<out ListScreenModel<Show>> {
        repository.showListCreator.pushToRelay(sqlBuilder)
        return showListModelEmitter
    }

    open fun loadShow(id: Int, sqlBuilder: ShowSqlBuilder = ShowSqlBuilder().withAll()): Observable<out ResponseModel<Show>> {
        // Adds an id equality filter to the builder before it is pushed.
        sqlBuilder.filterById { FilterOption.EQ(it, id) }
        repository.showCreator.pushToRelay(sqlBuilder)
        return showModelEmitter
    }

    override fun onDatabaseChange() {
        super.onDatabaseChange()
        // take(1) ends each subscription after one builder, so repeated database changes do not
        // pile up live subscriptions; errors are only printed.
        compositeDisposable.add(
            repository.showListCreator.subject.take(1).subscribe(
                Consumer {
                    repository.showListCreator.pushToRelay(it)
                },
                Consumer<Throwable> { it.printStackTrace() }
            )
        )
        compositeDisposable.add(
            repository.showCreator.subject.take(1).subscribe(
                Consumer {
                    repository.showCreator.pushToRelay(it)
                },
                Consumer<Throwable> { it.printStackTrace() }
            )
        )
    }

}

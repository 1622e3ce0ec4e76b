/*
 * Builds the filter dialogs for place, trip and event lists and the checkable category tree behind
 * them. loadFilterModels pushes a top-level category query for the chosen type into the repository
 * and listens on the repository's listWithChildCreator stream. It turns each result into filter
 * models, passes them through a subclass hook, and feeds filterViewModelSubject, keeping only the
 * newest feed subscribed. Chosen options and dialog dismissals go out through subjects of the base
 * filter view model, and trip maximums come from blocking single-row MAX queries.
 */
package pl.norririo.framework.dormeren_framework.baseViewModel

import android.util.Log
import io.reactivex.Observable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.core_dormeren_framework.view_model.BaseFilterViewModel
import pl.norririo.framework.dormeren_database.MaxClause
import pl.norririo.framework.dormeren_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.dormeren_framework.converters.ItemCategoryConverter
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.dormeren_framework.filterAndSort.FilterModelType
import pl.norririo.framework.dormeren_framework.filterAndSort.FilterModelType.CategoryDialog
import pl.norririo.framework.dormeren_framework.filterAndSort.FilterModelType.MonthDialog
import pl.norririo.framework.dormeren_framework.filterAndSort.FilterModelType.TripDistancePicker
import pl.norririo.framework.dormeren_framework.repository.CategoryRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.units_library.time.Minute
import java.util.Collections

/**
 * The category tree, the dialog queries and the MAX queries all use this one repository, so
 * passing another one changes all three.
 */
open class DormerenFilterViewModel(protected val categoryRepository: CategoryRepository = CategoryRepository(ItemCategoryConverter())) : BaseFilterViewModel() {

    /**
     * The BehaviorSubject keeps the last list of filter models, so a screen that subscribes after
     * a feed has emitted still gets the current dialogs.
     */
    val filterViewModelSubject: Subject<List<FilterModelType>> = BehaviorSubject.create<List<FilterModelType>>()
    /**
     * The last loadFilterModels feed of filterViewModelSubject: the next call and the end of the
     * view model end it.
     */
    private val filterModelsDisposable = SerialDisposable().also { compositeDisposable.add(it) }
    /**
     * InProgress comes first, then each category list becomes a Loaded state, and an upstream
     * error becomes a Failure state. replay(1) with autoConnect(1) connects upstream on the first
     * subscriber, keeps that connection in compositeDisposable, and gives later subscribers the
     * latest state.
     */
    val categoryModelEmitter: Observable<out ListScreenModel<ExpandableItemCategory>> =
            categoryRepository.listWithChildCreator
                    .subscribeOn(Schedulers.computation())
                    .map { list ->
                        list.map { ExpandableItemCategory(it) }
                    }.map { list ->
                        // every category and all of its children start checked
                        list.forEach {
                            it.parentCheck = true
                            Collections.fill(it.childCheck, true)
                        }
                        list
                    }
                    .map<ListScreenModel<ExpandableItemCategory>> { ListScreenModel.Loaded(it) }
                    .onErrorReturn { ListScreenModel.Failure<ExpandableItemCategory>(it) }
                    .startWith(ListScreenModel.InProgress())
                    .replay(1)
                    .autoConnect(1) { compositeDisposable.add(it) }

    /**
     * Returns the shared subject, not a fresh stream. For a type other than PLACE, TRIP or EVENT,
     * no feed is started and the previous one keeps running. An error from a feed goes to onError,
     * which ends filterViewModelSubject for every subscriber.
     */
    open fun loadFilterModels(type: CategoryType): Observable<List<FilterModelType>> {
        when (type) {
            CategoryType.PLACE -> loadCategoriesForFilterDialog(type)
                    .map {
                        listOf(CategoryDialog(it))
                    }
                    .map {
                        linkToPlaceFilterModels(it)
                    }.subscribe(filterViewModelSubject::onNext, filterViewModelSubject::onError).let(filterModelsDisposable::set)
            CategoryType.TRIP -> loadCategoriesForFilterDialog(type)
                    .map {
                        // The MAX query runs synchronously once for every category list emitted,
                        // so the distance picker's bound is read again each time.
                        it to loadMaxTripLength()
                    }
                    .map { (categories, maxDistance) ->
                        listOf<FilterModelType>(
                                CategoryDialog(categories),
                                TripDistancePicker(maxDistance)
                        )
                    }
                    .map {
                        linkToTripFilterModels(it)
                    }.subscribe(filterViewModelSubject::onNext, filterViewModelSubject::onError).let(filterModelsDisposable::set)
            // The month dialog starts with no months.
            CategoryType.EVENT -> loadCategoriesForFilterDialog(type)
                    .map {
                        listOf(CategoryDialog(it),
                                MonthDialog(emptyList()))
                    }
                    .map {
                        linkToEventFilterModels(it)
                    }.subscribe(filterViewModelSubject::onNext, filterViewModelSubject::onError).let(filterModelsDisposable::set)
            else -> {
            }
        }

        return filterViewModelSubject.doOnNext { Log.d("DormerenFilterViewModel", "FILTE VIEW MODEL OBS") }
    }

    /**
     * Selects the name, parent id and type of categories that have no parent and whose type equals
     * type.text. It pushes that builder into categoryWithChildRelay and returns
     * listWithChildCreator, the same stream that categoryModelEmitter is built on.
     */
    fun loadCategoriesForFilterDialog(type: CategoryType): Observable<List<ItemCategoryWithChilds>> {
        CategorySqlBuilder()
                .withName()
                .withParentId()
                .withType()
                .filterByParentId { FilterOption.ISNULL(it) }
                .filterByType { FilterOption.EQ(it, type.text) }
                .let {
                    categoryRepository.categoryWithChildRelay.pushToRelay(it)
                }
        return categoryRepository.listWithChildCreator
    }

    /**
     * A null option is dropped. A non-null option is sent as a one-element list.
     */
    final override fun publishNewFilterOptions(filterOptions: FilterOption?) {
        filterOptions?.let {
            filterSubject.onNext(listOf(it))
        }
    }

    fun publishOnCategoryDialogDissmisedCall() {
        dismissedDialogSubject.onNext(true)
    }

    /**
     * Each of these hooks returns the list unchanged, so a subclass can add, remove or reorder the
     * models for one category type.
     */
    open fun linkToPlaceFilterModels(list: List<FilterModelType>) = list

    open fun linkToTripFilterModels(list: List<FilterModelType>) = list

    open fun linkToEventFilterModels(list: List<FilterModelType>) = list

    /**
     * Reads a MAX over trip.distance from the first row of the result.
     */
    fun loadMaxTripLength(): Int {
        val maxClause = MaxClause("trip.distance")
        val rawSql = ItemSqlBuilder().withMaxTripDistance(maxClause).buildSql()
        val cursor = categoryRepository.loader.simpleLoad(rawSql)
        // use closes the cursor even if the read throws.
        return cursor.use {
            it.moveToFirst()
            it.getInt(maxClause.getIndex(it))
        }
    }

    fun loadMaxTripDuration(): Minute {
        val maxClause = MaxClause("trip.duration")
        val rawSql = ItemSqlBuilder().withMaxTripDuration(maxClause).buildSql()
        val cursor = categoryRepository.loader.simpleLoad(rawSql)
        return cursor.use {
            it.moveToFirst()
            val duration = it.getInt(maxClause.getIndex(it))
            // The duration is read as an Int and widened to Long for Minute.
            Minute(duration.toLong())
        }
    }
}

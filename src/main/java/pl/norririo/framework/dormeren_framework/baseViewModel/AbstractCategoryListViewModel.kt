package pl.norririo.framework.dormeren_framework.baseViewModel

import io.reactivex.Observable
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.core_dormeren_framework.view_model.TitledViewModel
import pl.norririo.framework.dormeren_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.dormeren_framework.repository.CategoryRepository

/**
 * Categories with their child categories, as expandable list entries; each entry starts checked
 * or not as [initialParentState] says.
 */
abstract class AbstractCategoryListViewModel : TitledViewModel() {

    open var initialParentState: Boolean = false

    private val categoryRepository = CategoryRepository()

    /**
     * Replays the last list to a new subscriber.
     */
    val expandableListEmitter: Observable<ListScreenModel<ExpandableItemCategory>> =
        categoryRepository.listWithChildCreator
            .map<ListScreenModel<ExpandableItemCategory>> { list ->
                ListScreenModel.Loaded(list.map { ExpandableItemCategory(it, initialParentState) })
            }
            .onErrorReturn { ListScreenModel.Failure(it) }
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }

    /**
     * Loads the categories [sqlBuilder] selects, each with its child categories.
     */
    fun loadCategoriesWithChild(sqlBuilder: CategorySqlBuilder) {
        categoryRepository.categoryWithChildRelay.pushToRelay(sqlBuilder)
    }
}

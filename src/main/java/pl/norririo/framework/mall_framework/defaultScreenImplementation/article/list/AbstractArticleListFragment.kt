package pl.norririo.framework.mall_framework.defaultScreenImplementation.article.list

import pl.norririo.framework.core_dormeren_framework.list.AbstractBasicListFragment
import pl.norririo.framework.dormeren_database.sqlBuilder.mall.ArticleSqlBuilder
import pl.norririo.framework.mall_framework.entity.Article

/**
 * A list of articles; the app's screen gives the builder, the list stream and the loading.
 */
abstract class AbstractArticleListFragment : AbstractBasicListFragment<Article, ArticleSqlBuilder>()

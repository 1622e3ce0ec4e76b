/*
 * Gives pages from the content database through the shared repository base. Rows are converted
 * with PageConverter unless another converter is passed in.
 */
package pl.norririo.framework.dormeren_framework.repository

import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_dormeren_framework.repository.Repository
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_framework.converters.PageConverter
import pl.norririo.framework.dormeren_framework.entities.Page

class PageRepository(converter: Converter<Page> = PageConverter()) : Repository<Page>(converter, DormerenDatabaseManager)

package pl.norririo.framework.dormeren_framework.repository

import pl.norririo.framework.dormeren_framework.repository.multimediaRepository.MultimediaRepository

/**
 * The repositories of an item's categories and multimedia.
 */
object MainRepository {
    val categoryRepository by lazy { CategoryRepository() }
    val multimediaRepository by lazy { MultimediaRepository() }
}

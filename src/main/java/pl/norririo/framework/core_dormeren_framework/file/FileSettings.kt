package pl.norririo.framework.core_dormeren_framework.file

import pl.norririo.library.file_manager_library.FileProvider

/**
 * Where an app keeps each kind of file.
 */
interface FileSettings {
    fun getFileProvider(fileType: FileType): FileProvider
}

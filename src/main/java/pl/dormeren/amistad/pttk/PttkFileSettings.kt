/*
 * Maps a file type to the place its files are kept. Every type, MAP included, gets an
 * internal-storage FileProvider built on the application context. Its directory is named by the
 * type's directoryName.
 */
package pl.dormeren.amistad.pttk

import java.io.File

import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.file.FileSettings
import pl.norririo.framework.core_dormeren_framework.file.FileType
import pl.norririo.library.file_manager_library.FileProvider

object PttkFileSettings : FileSettings {

    override fun getFileProvider(fileType: FileType): FileProvider {
        if(fileType == FileType.MAP) {
            return FileProvider.Internal(
                context = BaseDormerenApplication.application,
                directory = File(fileType.directoryName)
            )
        }
        return FileProvider.Internal(
            context = BaseDormerenApplication.application,
            directory = File(fileType.directoryName)
        )
    }

}

package pl.norririo.library.file_manager_library

import android.content.Context
import java.io.File

/**
 * Where the app keeps files of one kind.
 */
sealed class FileProvider {
    abstract val path: String

    /**
     * A directory in the app's private storage, made on first use, e.g. directory "maps" gives
     * <filesDir>/maps.
     */
    class Internal(context: Context, directory: File) : FileProvider() {
        override val path: String = File(context.filesDir, directory.path).apply { mkdirs() }.path
    }
}

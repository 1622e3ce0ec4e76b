package pl.norririo.framework.core_dormeren_framework.file

/**
 * Kinds of files the framework stores, each in its own directory.
 */
enum class FileType(val directoryName: String) {
    MAP("maps")
}

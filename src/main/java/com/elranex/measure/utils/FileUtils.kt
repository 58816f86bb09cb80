package com.elranex.measure.utils

import java.io.File

/**
 * A file that does not exist counts as deleted: delete() returns true for it.
 */
object FileUtils {
    /**
     * Deletes a file, or a folder with everything in it; true when nothing is left.
     */
    fun delete(file: File): Boolean = file.deleteRecursively()
}

/*
 * Overwrites the file at a path with the given text, encoded as UTF-8.
 */
package unnamed

import java.io.File

object FileHelper {
    fun writeString(text: String, path: String) {
        File(path).writeText(text)
    }
}

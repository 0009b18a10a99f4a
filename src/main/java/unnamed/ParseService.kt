/*
 * Turns a ShareInfo request into a parsed list wrapper, or null.
 */
package unnamed

import com.d4.videodownloader.sheet.bean.ParseListWrapper

interface ParseService {
    fun parse(request: ShareInfo): ParseListWrapper?
}

/*
 * Turns a link and an optional title into a parsed wrapper, or null.
 */
package unnamed

import com.d4.videodownloader.sheet.bean.ParseListWrapper

interface ParseComponent {
    fun parseLink(url: String, title: String?): ParseListWrapper?
}

package unnamed

import com.d4.videodownloader.sheet.bean.ParseListWrapper

/**
 * One step of a site's format filtering: fills or thins the wrapper's video and audio lists.
 */
interface FormatFilter {
    /**
     * Parser ignores the result and runs every filter in its list.
     */
    fun filter(wrapper: ParseListWrapper, websiteName: CharSequence): Boolean
}

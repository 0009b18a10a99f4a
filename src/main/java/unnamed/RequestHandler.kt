package unnamed

import com.d4.videodownloader.sheet.bean.ParseListWrapper

/**
 * A link in the chain a parse request runs through; null passes the request on.
 */
interface RequestHandler {
    /**
     * A throw stops the chain, and later links are not tried.
     */
    fun handleRequest(request: SiteRequest): ParseListWrapper?
}

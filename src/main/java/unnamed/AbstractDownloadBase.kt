package unnamed

/**
 * Marker base for download handlers; adds nothing to BaseRequestHandler.
 */
abstract class AbstractDownloadBase : BaseRequestHandler()

package unnamed

/**
 * Any RequestListener members that BaseService does not implement are left to subclasses.
 */
abstract class BaseRequestHandler : BaseService(), RequestListener

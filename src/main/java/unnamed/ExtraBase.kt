package unnamed

/**
 * Open so subclasses extend kn0 through it; adds nothing itself.
 */
open class ExtraBase: kn0()

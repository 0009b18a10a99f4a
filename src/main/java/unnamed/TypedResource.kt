package unnamed

import kotlin.reflect.KDeclarationContainer

interface TypedResource : KDeclarationContainer {
    /**
     * Runtime class describing this resource's type.
     */
    val resourceType: Class<*>
}

package unnamed

import kotlin.reflect.KDeclarationContainer as Identifiable

interface TypedResource : Identifiable {
    /**
     * Runtime class describing this resource's type.
     */
    val resourceType: Class<*>
}

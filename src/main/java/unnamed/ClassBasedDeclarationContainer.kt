/*
 * Ties a Kotlin reflection declaration container to the Java class behind it.
 */
package unnamed

import kotlin.reflect.KDeclarationContainer

interface ClassBasedDeclarationContainer : KDeclarationContainer {
    val jClass: Class<*>
}

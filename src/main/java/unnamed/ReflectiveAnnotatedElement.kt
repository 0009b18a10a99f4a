package unnamed

import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KDeclarationContainer

/**
 * Joins KDeclarationContainer with KAnnotatedElement and declares no members of its own.
 */
public interface ReflectiveAnnotatedElement<T> : KDeclarationContainer, KAnnotatedElement {}

package unnamed

import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KDeclarationContainer as Identifiable

/**
 * Joins Identifiable with KAnnotatedElement and declares no members of its own.
 */
public interface ReflectiveAnnotatedElement<T> : Identifiable, KAnnotatedElement {}

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * True when any element is a StateFlowSource. Those elements need duplicate or dispatch instead of
 * plain key replacement.
 */
fun hasCopyableElements(context: CoroutineContext): Boolean =
    context.fold(false) { isCopyable, element -> isCopyable || element is StateFlowSource }

// Compose two coroutine contexts. Generally, this is plain concatenation, unless the new
// context contains copyable elements.
fun plusCopyable(left: CoroutineContext, right: CoroutineContext): CoroutineContext =
    if (!hasCopyableElements(right)) {
        // Without copyable elements on the right, plain + is used, and right elements replace left
        // ones with the same key.
        left + right
    } else {
        // Not a new coroutine, so left-only copyable elements are kept as they are, not
        // duplicated.
        mergeContexts(left, right, isNewCoroutine = false)
    }

fun newCoroutineContext(scope: CoroutineScope, context: CoroutineContext): CoroutineContext {
    val parent = scope.coroutineContext
    // A new coroutine gets duplicates of left-only copyable elements instead of the parent's
    // instances.
    val combined = mergeContexts(parent, context, true)
    var result = combined
    if (Assertions.isDebug()) {
        // In debug mode each new coroutine gets a unique id from the shared counter.
        result += CoroutineId(Assertions.coroutineIdCounter().incrementAndGet())
    }
    // Dispatchers.Default is added only when no interceptor is present. The check uses combined,
    // so the added id plays no part.
    if (combined !== Dispatchers.Default && combined[ContinuationInterceptor] == null) {
        result += Dispatchers.Default
    }
    return result
}

fun mergeContexts(
    left: CoroutineContext,
    right: CoroutineContext,
    isNewCoroutine: Boolean
): CoroutineContext {
    val leftHasInheritableElements = hasCopyableElements(left)
    val rightHasInheritableElements = hasCopyableElements(right)

    if (!leftHasInheritableElements && !rightHasInheritableElements) {
        // Fast-path - no copies required
        return left + right
    }

    var rightContext = right
    // rightContext loses each key merged here, so the final + cannot override the merged value.
    val findInheritedElement = { result: CoroutineContext, elem: CoroutineContext.Element ->
        if (elem is StateFlowSource) {
            val key = elem.key
            val rightValue = rightContext[key]
            if (rightValue == null) {
                // Only element in the left context, it becomes the only copyable element
                // in the combined context, copy it if we are starting a new coroutine.
                val copied: CoroutineContext.Element =
                    if (isNewCoroutine) elem.duplicate() else elem
                result + copied
            } else {
                // Exists in both left and right context, merge the right value into the left one.
                rightContext = rightContext.minusKey(key)
                result + elem.dispatch(rightValue)
            }
        } else {
            result + elem
        }
    }
    val merged = left.fold<CoroutineContext>(
        initial = EmptyCoroutineContext,
        operation = findInheritedElement
    )

    // Copyable elements left on the right were not merged, so each is duplicated.
    if (rightHasInheritableElements) {
        // Duplicate copyable elements in the right context that were not merged above.

        rightContext = rightContext.fold<CoroutineContext>(
            initial = EmptyCoroutineContext,
            operation = { result, element ->
                if (element is StateFlowSource) {
                    result + element.duplicate()
                } else {
                    result + element
                }
            }
        )
    }

    // Right elements replace left ones with the same key, except the copyable keys merged and
    // removed above.
    return merged + rightContext
}

/**
 * Returns "name#id" for the coroutine in the context, or `null` when debugging is off or there
 * is no [CoroutineId]. The name defaults to "coroutine".
 */
fun coroutineName(context: CoroutineContext): String? {
    if (!Assertions.isDebug()) return null
    val coroutineId = context[CoroutineId] ?: return null
    val coroutineName = context[CoroutineName]?.name ?: "coroutine"
    return "$coroutineName#${coroutineId.id}"
}

fun updateUndispatchedResult(
    completion: Continuation<*>,
    context: CoroutineContext,
    oldValue: Any?
): ThreadContextCoroutine<*>? {

    if (completion !is ContinuationFrame) return null
    // Only contexts carrying the undispatched marker are updated
    if (context[UndispatchedMarker] == null) return null
    // Records the context and old value on the nearest ThreadContextCoroutine so they can be
    // restored later.
    val stackFrame = findStackFrame(completion) ?: return null
    stackFrame.updateThreadContext(context, oldValue)
    return stackFrame
}

/**
 * Walks up the caller frames until it reaches a [ThreadContextCoroutine]; returns null on a
 * [NoStackFrame] or at the end of the chain.
 */
fun findStackFrame(completion: ContinuationFrame): ThreadContextCoroutine<*>? {
    var frame: ContinuationFrame = completion
    while (true) {
        // A NoStackFrame ends the search with no result.
        if (frame is NoStackFrame) return null
        frame = frame.callerFrame ?: return null
        if (frame is ThreadContextCoroutine<*>) return frame
    }
}

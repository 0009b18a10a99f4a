/*
 * Four named states for tracking a load-more step.
 */
package unnamed

enum class LoadMoreStatus {
    Complete, Loading, Fail, End
}

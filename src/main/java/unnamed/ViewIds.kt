package unnamed

/** The base module's view ids, as its view bindings name them. */
object ViewIds {
    @JvmField val base_space = R.id.base_space
    @JvmField val view_content = R.id.view_content
    @JvmField val ll_loading = R.id.ll_loading
    @JvmField val loadingView = R.id.loadingView
    @JvmField val tv_loading = R.id.tv_loading
    @JvmField val full_content_layout = R.id.full_content_layout
    @JvmField val pb_progress = R.id.pb_progress
    @JvmField val tv_message = R.id.tv_message
}

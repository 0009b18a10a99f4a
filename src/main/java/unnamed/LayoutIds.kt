package unnamed

/** The base module's layouts, as its view bindings name them. */
object LayoutIds {
    @JvmField val layout_activity = R.layout.layout_activity
    @JvmField val dialog_loading = R.layout.dialog_loading
    @JvmField val fragment_base_state = R.layout.fragment_base_state
    @JvmField val view_progress_dialog = R.layout.view_progress_dialog
}

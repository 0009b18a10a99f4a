package unnamed

import com.d4.base.component.BaseActivity

/** One per BaseActivity, shared by the fragments it hosts. */
class ActivityController(val activity: BaseActivity)

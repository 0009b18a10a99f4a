package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseUpFetchModule

/**
 * Implementers inherit addUpFetchModule and need not override it.
 */
interface UpFetchModule {

    /**
     * Each call wraps the given adapter in a new BaseUpFetchModule.
     */
    fun addUpFetchModule(baseQuickAdapter: BaseQuickAdapter<*, *>) = BaseUpFetchModule(baseQuickAdapter)
}

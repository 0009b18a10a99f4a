package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseUpFetchModule

interface AdapterModuleProvider2 {

    /**
     * Each call wraps the given adapter in a new BaseUpFetchModule.
     */
    fun createModule(baseQuickAdapter: BaseQuickAdapter<*, *>) = BaseUpFetchModule(baseQuickAdapter)
}

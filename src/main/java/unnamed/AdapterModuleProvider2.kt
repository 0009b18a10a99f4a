package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseUpFetchModule as AdapterModule

interface AdapterModuleProvider2 {

    /**
     * Each call wraps the given adapter in a new AdapterModule.
     */
    fun createModule(baseQuickAdapter: BaseQuickAdapter<*, *>) = AdapterModule(baseQuickAdapter)
}

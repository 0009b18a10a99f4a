package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter

interface AdapterModuleProvider2 {

    /**
     * Each call wraps the given adapter in a new AdapterModule.
     */
    fun createModule(baseQuickAdapter: BaseQuickAdapter<*, *>) = AdapterModule(baseQuickAdapter)
}

package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter

interface AdapterModuleProvider {
    /**
     * Default implementation; implementers may override it to supply their own module.
     */
    fun createAdapterModule(baseQuickAdapter: BaseQuickAdapter<*, *>): AdapterModule {
        return AdapterModule(baseQuickAdapter)
    }
}

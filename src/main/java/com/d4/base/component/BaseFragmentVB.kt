/*
 * Inflates the ViewBinding named by the subclass's type argument and returns its root as the
 * fragment's view, keeping the binding in binding.
 */
package com.d4.base.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

abstract class BaseFragmentVB<T: ViewBinding>: BaseFragment() {
    lateinit var binding: T

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // T comes from the direct superclass's generic signature, so the concrete fragment must
        // extend BaseFragmentVB directly with a concrete binding type.
        val bindingClass = (this::class.java.genericSuperclass as ParameterizedType).actualTypeArguments.get(0) as Class<T>
        val inflate = bindingClass.getDeclaredMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
        // Passing false inflates with the container's layout params without attaching, since the
        // fragment manager adds the returned root itself.
        binding = inflate.invoke(null, layoutInflater, container, false) as T
        return binding.root
    }
}

/*
 * Creates the ViewBinding named by the subclass's type argument and installs its root inside
 * BaseActivity's content container.
 */
package com.d4.base.component

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

open class BaseActivityVB<T: ViewBinding>: BaseActivity() {
    lateinit var binding: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Works only when the concrete activity extends BaseActivityVB directly with a concrete
        // binding type, since T is read from the direct superclass's generic signature.
        val bindingClass = (this::class.java.genericSuperclass as ParameterizedType).actualTypeArguments.get(0) as Class<T>
        val inflate = bindingClass.getDeclaredMethod("inflate", LayoutInflater::class.java)
        binding = inflate.invoke(null, layoutInflater) as T

        setContentView(binding.root)
    }
}

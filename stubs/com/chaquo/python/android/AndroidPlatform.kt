// Stand-in for Chaquopy's Android platform (see com.chaquo.python.Python): it keeps the app's
// context, where the module files live.
package com.chaquo.python.android

import android.content.Context
import com.chaquo.python.Python

class AndroidPlatform(val context: Context) : Python.Platform()

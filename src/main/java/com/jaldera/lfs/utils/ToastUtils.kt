/*
 * Shows short centred toasts through one shared Toast. The first call builds it from the
 * application context; later calls reuse it, swapping in the new text, duration and gravity, then
 * show it.
 */
package com.jaldera.lfs.utils

import android.content.Context
import android.view.Gravity
import android.widget.Toast

object ToastUtils {
    private var toast: Toast? = null

    fun showShort(context: Context, msg: String) {
        show(context, msg, Toast.LENGTH_SHORT, Gravity.CENTER)  // 居中显示
    }

    private fun show(context: Context, msg: String, duration: Int, gravity: Int) {
        if (toast == null) {
            toast = Toast.makeText(context.applicationContext, msg, duration)
            toast?.setGravity(gravity, 0, 0)
        } else {
            toast?.setText(msg)
            toast?.setDuration(duration)
            toast?.setGravity(gravity, 0, 0)
        }
        toast?.show()
    }
}

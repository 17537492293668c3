package me.dalvavan.common

import android.content.Context
import android.os.Environment
import android.support.v4.app.Fragment
import android.view.Gravity
import android.widget.Toast
import java.io.File

/**
 * Show center toast
 */
fun Context.showCenterToast(message: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration)
        .apply { setGravity(Gravity.CENTER, 0, 0) }
        .show()
}

/**
 * Show bottom toast
 *
 */
fun Context.showToast(message: CharSequence, duration: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(this, message, duration).show()

/**
 * Show center toast for fragment
 */
fun Fragment.showCenterToast(message: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    // Uses the fragment's context, which is null while the fragment is not attached.
    Toast.makeText(context, message, duration)
        .apply { setGravity(Gravity.CENTER, 0, 0) }
        .show()
}

/**
 * Get storage dir
 *
 * @return the storage dir which is external or internal depends on media status, can never be null
 */
val Context.storageDir: File
    get() = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)
        /**
         * Falls back to internal filesDir whenever external storage is not mounted, including
         * mounted read-only.
         */
        getExternalFilesDir(null)!!.absoluteFile
    else filesDir

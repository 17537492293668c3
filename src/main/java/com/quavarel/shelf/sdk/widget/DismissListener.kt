/*
 * Button listener that dismisses its dialog, whichever button was clicked.
 */
package com.quavarel.shelf.sdk.widget

import android.content.DialogInterface

class DismissListener: DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }
}

/*
 * Feedback contract: setExtInfo accepts a null type and id, while onFeedBack requires all three
 * strings.
 */
package com.quavarel.shelf.sdk.open

import org.json.JSONObject

interface IBashoFeedback {
    fun openFeedback()

    fun setExtInfo(feedbackType:String?, feedbackId: String?, extInfo: JSONObject)

    fun onFeedBack(feedbackType:String, feedbackId: String, content: String)
}

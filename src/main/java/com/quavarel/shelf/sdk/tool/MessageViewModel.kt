/*
 * Mirrors message counts from ShelfSettings into LiveData. The listener is registered on
 * construction and removed in onCleared, so ShelfSettings holds no reference after clearing.
 */
package com.quavarel.shelf.sdk.tool

import android.arch.lifecycle.MutableLiveData
import com.quavarel.shelf.sdk.base.BaseViewModel
import com.quavarel.shelf.sdk.bean.MessageCount
import com.quavarel.shelf.sdk.logic.ShelfSettings

class MessageViewModel : BaseViewModel() {

    val messageLiveData = MutableLiveData<MessageCount>()
    val hasCommentLiveData = MutableLiveData<Boolean>()

    private val messageListener = object : ShelfSettings.MessageListener {
        override fun onMessageCount(messageCount: MessageCount) {
            // The first count is always published. Later ones are published only if isSameCount
            // says they differ from the last value, so observers are not re-notified for
            // duplicates.
            if (messageLiveData.value == null) {
                messageLiveData.value = messageCount
                // setValue requires the listener to be called on the main thread.
                hasCommentLiveData.value = messageCount.commentCount > 0
            } else {
                if (!ShelfSettings.instance.isSameCount(messageCount, messageLiveData.value!!)) {
                    hasCommentLiveData.value = messageCount.commentCount > 0
                    messageLiveData.value = messageCount
                }
            }
        }
    }

    init {
        ShelfSettings.instance.addListener(messageListener)
    }

    override fun onCleared() {
        ShelfSettings.instance.removeListener(messageListener)
        super.onCleared()
    }
}

/*
 * Keeps one shared instance that asks CommentRepository for message counts, but only for a
 * logged-in user with a current project. Each successful result goes to every registered
 * MessageListener. Failures and logged-out calls notify nobody, and listeners stay in a plain list
 * that callers add to and remove from.
 */
package com.quavarel.shelf.sdk.logic

import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.bean.MessageCount
import com.quavarel.shelf.sdk.http.ApiObserver
import com.quavarel.shelf.sdk.visitplan.CommentRepository
import timber.log.Timber as Logger

class ShelfSettings private constructor() : BaseController() {

    private val messageService = CommentRepository()
    private val listeners = mutableListOf<MessageListener>()

    companion object {
        // The instance is created on first access, and the private constructor makes it the only
        // one.
        val instance by lazy { ShelfSettings() }
    }

    fun addListener(listener: MessageListener) = listeners.add(listener)

    fun removeListener(listener: MessageListener) = listeners.remove(listener)

    fun queryMessageCount() {

        with(UserController.getInstance()) {
            // Both login and a current project are required before the server is asked.
            if (isLoggedIn() && getCurrentProject() !=null) {
                Logger.d("查询message count")
                messageService.fetchMessageCount()
                        .subscribe(object : ApiObserver<MessageCount>() {
                            // A failed query is ignored, so listeners receive no new count.
                            override fun onFailed(exception: IDTException) {
                                //nothing to do
                            }

                            override fun onSuccess(t: MessageCount) {
                               notifyListeners(t)
                            }

                            private fun notifyListeners(count:MessageCount?) {
                                // A null count is skipped and no listener is called.
                                count?.apply {
                                    for (l in listeners) {
                                        l.onMessageCount(this)
                                    }
                                }

                            }

                        })
            } else {
                Logger.d("用户没有登录，不需要查询")
            }
        }


    }

    /**
     * Returns true only when the system, report and comment counts all match; no other field of
     * MessageCount is compared.
     */
    fun isSameCount(one:MessageCount, two:MessageCount):Boolean {
        return one.sysCount == two.sysCount &&
                one.reportCount == two.reportCount &&
                one.commentCount == two.commentCount
    }

    interface MessageListener {
        fun onMessageCount(count: MessageCount)
    }
}

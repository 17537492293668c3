/*
 * Model of an action and its comments, each comment carrying its author. Every field has a
 * default, so every class can be built without arguments.
 */
package com.quavarel.shelf.sdk.bean

class ActionComment(val action: Action = Action(), val comments: MutableList<Comment> = mutableListOf()) {
    data class Comment(
        val id: Int = 0,
        val referenceId: Int = 0,
        val content: String = "",
        val replyContent: String = "",
        var isRead: Int = 0,
        val time: Long = 0,
        val user: User = User()
    )

    data class User(
        val id: Int = 0,
        val name: String = "",
        val roleName: String = "",
        val headPortrait: String = ""
    )

    data class Action(
        val id: Int = 0,
        val doorheadPhoto: String = "",
        val storeName: String = "",
        val storeCode: String = "",
        val commitTime: Long = 0,
        val finishTime: Long = 0,
        val actorName: String = "",
        val clientName: String = "",
        val clientCode: String = ""
    ) {
        /**
         * With name "A" and code " 12 " the result is "A( 12 )", since the code is trimmed only
         * for the check. Name "A" with a blank code gives "A". An empty name gives "--" whatever
         * the code.
         */
        fun getClientInfo(): String {
            return if (clientName.isNotEmpty() && clientCode.trim().isNotEmpty()) "$clientName($clientCode)"
            else {
                if (clientName.isNotEmpty() && clientCode.trim().isEmpty()) {
                    clientName
                } else {
                    "--"
                }
            }
        }
    }
}

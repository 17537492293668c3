/*
 * Holds a text answer as one String, with equality by value.
 */
package com.quavarel.shelf.sdk.bean.plan.answer

data class TextAnswer(val content: String)

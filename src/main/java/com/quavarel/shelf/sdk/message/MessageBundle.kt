package com.quavarel.shelf.sdk.message

/**
 * Posted on the EventBus when a filter screen is submitted: messageList holds the chosen filters
 * by key, and model names the list the filters are for ("visit", "report", "calendar").
 */
class MessageBundle(val messageList: Map<String, Any>, val model: String)

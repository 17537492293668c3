package com.quavarel.shelf.sdk.message

/**
 * Posted on the EventBus when the user's current role is saved.
 */
class RoleChangedEvent

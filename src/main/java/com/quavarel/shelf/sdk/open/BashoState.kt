/*
 * Four progress states, passed to callers through BashoStateCallback.onState.
 */
package com.quavarel.shelf.sdk.open

enum class BashoState {
    NONE,
    PROCESSING,
    UPLOADING,
    COMPLETED
}

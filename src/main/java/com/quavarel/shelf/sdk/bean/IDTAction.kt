/*
 * Holds an id and version string, both defaulting to empty.
 */
package com.quavarel.shelf.sdk.bean

class IDTAction(val id :String ="",val version: String ="")

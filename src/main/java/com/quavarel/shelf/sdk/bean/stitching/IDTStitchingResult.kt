/*
 * Declares an empty class that holds no data and defines no methods.
 */
package com.quavarel.shelf.sdk.bean.stitching

class IDTStitchingResult {
}

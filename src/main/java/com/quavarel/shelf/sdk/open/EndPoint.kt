/*
 * Lists four endpoint choices: DEFAULT, DEV, UAT and PRODUCT.
 */
package com.quavarel.shelf.sdk.open

enum class EndPoint {
    DEFAULT,
    DEV,
    UAT,
    PRODUCT
}

/*
 * Holds a saved account and password pair. Equality and the hash both use the two fields, so pairs
 * with the same values compare equal.
 */
package com.quavarel.shelf.sdk.bean

class LoginHistory(var account: String, var password: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so a subclass instance never equals a base instance.
        if (javaClass != other?.javaClass) return false

        other as LoginHistory

        if (account != other.account) return false
        if (password != other.password) return false

        return true
    }

    override fun hashCode(): Int {
        var result = account.hashCode()
        result = 31 * result + password.hashCode()
        return result
    }
}

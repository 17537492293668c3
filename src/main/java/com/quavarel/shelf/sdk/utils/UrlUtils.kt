/*
 * Builds page URLs from UrlConfig templates using the current user's token, project and role, and
 * checks whether a URL belongs to one domain.
 */
package com.quavarel.shelf.sdk.utils

import com.quavarel.shelf.sdk.UrlConfig
import com.quavarel.shelf.sdk.logic.UserController
import java.util.regex.Pattern

object UrlUtils {

    fun buildUrl(): String {
        val instance = UserController.getInstance()

        return String.format(
            UrlConfig.videoShowUrl,
            instance.getCurrentProject()?.code,
            instance.getToken()
        )
    }

    fun buildActionUrl(actionId: String): String {
        val instance = UserController.getInstance()

        // Arguments are positional, so their order must match the placeholders in
        // UrlConfig.actionUrl: action id, token, project code, role code.
        return String.format(
            UrlConfig.actionUrl,
            actionId,
            instance.getToken(),
            instance.getCurrentProject()?.code,
            instance.getCurrentRole()?.code
        )
    }

    fun extractDomain(url: String): String {
        val pattern = Pattern.compile(
            "(?<=http://|https://|\\.)[^.]*?\\.(com|cn|net|org|biz|info|cc|tv)",
            Pattern.CASE_INSENSITIVE
        )
        val matcher = pattern.matcher(url)
        if (matcher.find()) {
            return matcher.group()
        }
        return ""
    }

    fun isOwnDomain(url: String?): Boolean {
        if (url == null) return false
        var domain = extractDomain(url)

        // Only an exact match between the extracted domain and this one literal counts, so a null
        // URL or a URL with no match returns false.
        return when (domain) {
            "vendor.example" -> true
            else -> false
        }
    }

}

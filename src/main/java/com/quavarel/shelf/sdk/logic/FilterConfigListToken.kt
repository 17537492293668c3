/*
 * Gson type token that parses a stored List<FilterConfig> with its element type.
 */
package com.quavarel.shelf.sdk.logic

import com.google.gson.reflect.TypeToken
import com.quavarel.shelf.sdk.bean.FilterConfig

internal class FilterConfigListToken : TypeToken<List<FilterConfig>>()

/*
 * Gson type token that keeps the element type when parsing List<ContainerizationConfig.Item>.
 */
package com.quavarel.shelf.sdk.logic

import com.google.gson.reflect.TypeToken
import com.quavarel.shelf.sdk.module.home.config.ContainerizationConfig

internal class ContainerizationTypeToken : TypeToken<List<ContainerizationConfig.Item>>()

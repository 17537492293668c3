package me.dalvavan.common

/**
 * check string validity, if valid, it is not null, not empty, also not equals "null" ignoring case.
 */
fun String?.isValid() = this != null && isNotEmpty() && toLowerCase() != "null"

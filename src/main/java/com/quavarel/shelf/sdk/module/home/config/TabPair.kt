/*
 * Pairs a tab title with the Fragment shown for that tab.
 */
package com.quavarel.shelf.sdk.module.home.config

import android.support.v4.app.Fragment

class TabPair(val title: String, val fragment: Fragment)

package com.quavarel.shelf.sdk.db.converter

import com.quavarel.shelf.sdk.bean.LocationErrorReport
import me.dalvavan.common.util.GsonProvider

/**
 * IDTPlanItem.reportLocation <-> the JSON text of its `reportLocation` column (also written
 * directly with GsonProvider.get().toJson(report)).
 */
class LocationErrorReportConverter {

    fun toJson(report: LocationErrorReport?): String? = report?.let { GsonProvider.get().toJson(it) }

    fun fromJson(json: String?): LocationErrorReport? =
        json?.let { GsonProvider.get().fromJson(it, LocationErrorReport::class.java) }
}

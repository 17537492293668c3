/*
 * Groups photo-stitching inputs: corner and map integer point lists plus nested camera parameters.
 */
package com.quavarel.shelf.sdk.bean.plan.db

data class IDTPhotoStitchingParams(val cornerPoint: MutableList<Int>,
                                   val mapPoint: MutableList<Int>,
                                   val cameraParams: CameraParams) {

    /**
     * Omitted scalars default to -1.0, and omitted R and t default to empty arrays.
     */
    data class CameraParams(val aspect: Double = -1.0, val focal: Double = -1.0, val ppx: Double = -1.0, val ppy: Double = -1.0, val R: DoubleArray = DoubleArray(0), val t: DoubleArray = DoubleArray(0))
}

package me.dalvavan.common.image

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Makes Glide's compiler generate GlideApp and GlideRequest, which GlideImageLoader uses.
 */
@GlideModule
class ShelfGlideModule : AppGlideModule()

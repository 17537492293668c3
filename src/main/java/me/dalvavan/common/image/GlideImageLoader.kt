/*
 * Loads images into an ImageView through the generated Glide API, from a URL, a resource id or a
 * file. Each call starts a request bound to the view's context, applies the optional placeholder
 * and error drawables from LoadOptions, caches the decoded resource on disk, and targets the view.
 */
package me.dalvavan.common.image

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.io.File

/**
 * 集中处理图片加载
 *
 * 使用Glide加载图片
 */
internal class GlideImageLoader : ImageLoader {

    override fun loadUrl(view: ImageView, url: String, options: LoadOptions?) {
        GlideApp.with(view.context).load(url)
            .withOptions(options)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(view)
    }

    override fun loadResource(view: ImageView, resId: Int, options: LoadOptions?) {
        GlideApp.with(view.context).load(resId)
            .withOptions(options)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(view)
    }

    /**
     * Only file loads add a cross-fade transition; URL and resource loads show the image without
     * one.
     */
    override fun loadFile(view: ImageView, file: File, options: LoadOptions?) {
        GlideApp.with(view.context).load(file)
            .withOptions(options)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(view)
    }

    /**
     * Applies only the non-null settings, so a null options object or unset fields leave Glide's
     * defaults in place.
     */
    private fun GlideRequest<Drawable>.withOptions(options: LoadOptions?): GlideRequest<Drawable> {
        var request = this
        options?.placeholderRes?.let { request = request.placeholder(it) }
        options?.errorRes?.let { request = request.error(it) }
        return request
    }
}

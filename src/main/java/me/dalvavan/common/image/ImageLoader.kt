package me.dalvavan.common.image

import android.widget.ImageView
import java.io.File

/**
 * 图片加载接口
 *
 * 未传入加载配置时使用默认的加载配置
 */
interface ImageLoader {

    /**
     * 加载本地资源的图片
     */
    fun loadResource(
        view: ImageView,
        resId: Int,
        options: LoadOptions? = ContextHolder.defaultLoadOptions()
    )

    /**
     * 加载文件图片
     */
    fun loadFile(
        view: ImageView,
        file: File,
        options: LoadOptions? = ContextHolder.defaultLoadOptions()
    )

    /**
     * 加载网络图片
     */
    fun loadUrl(
        view: ImageView,
        url: String,
        options: LoadOptions? = ContextHolder.defaultLoadOptions()
    )
}

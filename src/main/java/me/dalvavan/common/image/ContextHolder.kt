package me.dalvavan.common.image

/**
 * Holds the app-wide image loader and the load options used when a call gives none.
 */
object ContextHolder {

    private var defaultOptions: LoadOptions? = null

    private val loader: ImageLoader by lazy { GlideImageLoader() }

    @JvmStatic
    fun setDefaultOptions(options: LoadOptions) {
        defaultOptions = options
    }

    @JvmStatic
    fun defaultLoadOptions(): LoadOptions? = defaultOptions

    @JvmStatic
    fun getImageLoader(): ImageLoader = loader
}

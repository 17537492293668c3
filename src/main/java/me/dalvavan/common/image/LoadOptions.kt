/*
 * Immutable image-load settings built through LoadOptionsBuilder, which collects an optional
 * placeholder and error drawable resource id; build copies them into read-only fields.
 */
package me.dalvavan.common.image

class LoadOptions private constructor(builder: LoadOptionsBuilder) {
    val placeholderRes = builder.placeholderRes
    val errorRes = builder.errorRes

    class LoadOptionsBuilder {
        /**
         * Null means unset, and GlideImageLoader then skips that setting.
         */
        var placeholderRes: Int? = null
            private set
        var errorRes: Int? = null
            private set

        fun setPlaceholderRes(resId: Int): LoadOptionsBuilder {
            placeholderRes = resId
            return this
        }

        fun setErrorRes(resId: Int): LoadOptionsBuilder {
            errorRes = resId
            return this
        }

        fun build(): LoadOptions {
            return LoadOptions(this)
        }
    }
}

package com.quavarel.shelf.sdk.bean.plan.db

import android.os.Parcel
import android.os.Parcelable

data class IDTStore(var id: Int = 0, // 商店ID
                    var name: String = "", // 商店名称
                    var address: String = "", // 商店地址
                    var imagePath: String = "", // 商店照片
                    var remark: String = "", // 备注
                    var latitude: String = "", // 纬度
                    var longitude: String = "", // 经度
                    var pixelSetting: Int = 1440,
                    var status: Int = 0, // 状态
                    var storeCode: String = "", // 商店编码

                    var clientName: String = "", // 客户名称
                    var clientCode: String = "", // 客户编号

                    var moldCodeEXT: String? ="" // 型号扩展编码
                    ) : Parcelable {

    // All thirteen fields are read, in declaration order.
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    /**
     * Client name with its code in parentheses, the name alone when the code is blank, or "--".
     */
    fun getClientInfo(): String = when {
        // Only the code is trimmed, so a name of spaces still counts; name "A" with code " " gives
        // "A".
        clientName.isNotEmpty() && clientCode.trim().isNotEmpty() -> "$clientName($clientCode)"
        clientName.isNotEmpty() && clientCode.trim().isEmpty() -> clientName
        else -> "--"
    }

    override fun describeContents() = 0

    /**
     * Writes exactly the thirteen fields the Parcel constructor reads, in the same order; reordering
     * either side shifts every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(name)
        writeString(address)
        writeString(imagePath)
        writeString(remark)
        writeString(latitude)
        writeString(longitude)
        writeInt(pixelSetting)
        writeInt(status)
        writeString(storeCode)
        writeString(clientName)
        writeString(clientCode)
        writeString(moldCodeEXT)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IDTStore> = object : Parcelable.Creator<IDTStore> {
            // A store rebuilt from a Parcel keeps its client fields and model extension code.
            override fun createFromParcel(source: Parcel): IDTStore = IDTStore(source)

            override fun newArray(size: Int): Array<IDTStore?> = arrayOfNulls(size)
        }
    }
}

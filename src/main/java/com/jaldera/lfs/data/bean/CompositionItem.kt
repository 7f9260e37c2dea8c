/*
 * Holds one composition entry, which can point to a local image resource, a remote URL or a Uri,
 * and flattens it into an Android Parcel. The Parcel is read in order and stores no field names,
 * so writeToParcel and createFromParcel must handle the same fields in the same order with the
 * same types. Changing one without the other shifts every later read.
 */
package com.jaldera.lfs.data.bean

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class CompositionItem(
    val imageRes: Int? = null,
    val title: String? = null,
    val compositionImageUrl: String? = null,
    val dashedImage: String? = null,
    val id: String? = null,
    val prompt: String? = null,
    val isBuy: Boolean? = false,
    val mode: Int? = null,
    val groupId:String = "",
    val uri: Uri? =null,
    val date: Long? =null,
    var ratio: String? =null
) : Parcelable
{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For imageRes = 5 this writes 1 and then 5. For null it writes only 0, so the reader
        // skips the second read.
        parcel.writeInt(imageRes?.let { 1 } ?: 0)
        imageRes?.let { parcel.writeInt(it) }
        parcel.writeString(title)
        parcel.writeString(compositionImageUrl)
        parcel.writeString(dashedImage)
        parcel.writeString(id)
        parcel.writeString(prompt)
        parcel.writeInt(isBuy?.let { 1 } ?: 0)
        // isBuy is stored as an int after its flag: true becomes 1, 1 and null becomes a single 0.
        isBuy?.let { parcel.writeInt(if (it) 1 else 0) }
        parcel.writeInt(mode?.let { 1 } ?: 0)
        mode?.let { parcel.writeInt(it) }
        // groupId is non-null and has no flag, which lets the reader apply !! to the string it
        // reads back.
        parcel.writeString(groupId)
        parcel.writeParcelable(uri, flags)
        parcel.writeInt(date?.let { 1 } ?: 0)
        date?.let { parcel.writeLong(it) }
        parcel.writeString(ratio)
    }

    companion object CREATOR : Parcelable.Creator<CompositionItem> {
        // Each nullable primitive is preceded by a presence flag (0 = null)
        override fun createFromParcel(parcel: Parcel): CompositionItem {
            return CompositionItem(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!,
                parcel.readParcelable(CompositionItem::class.java.classLoader),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CompositionItem?> {
            return arrayOfNulls(size)
        }
    }
}

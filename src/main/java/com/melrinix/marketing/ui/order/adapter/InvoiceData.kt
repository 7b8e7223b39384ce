/*
 * Makes InvoiceData parcelable by hand so that it can be put in intents and bundles.
 */
package com.melrinix.marketing.ui.order.adapter

import android.os.Parcel
import android.os.Parcelable

/** One issued invoice: its date (kprq), file url and number (fphm). */
data class InvoiceData(val kprq: String, val url: String, val fphm: String) : Parcelable {
    /**
     * The fields are written in the order kprq, url, fphm, and createFromParcel must read them
     * back in that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(kprq)
        dest.writeString(url)
        dest.writeString(fphm)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InvoiceData> {
            // A null read back becomes an empty string, so each field holds a non-null value.
            override fun createFromParcel(source: Parcel) =
                InvoiceData(source.readString() ?: "", source.readString() ?: "", source.readString() ?: "")

            override fun newArray(size: Int) = arrayOfNulls<InvoiceData>(size)
        }
    }
}

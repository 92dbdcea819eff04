/*
 * Holds one scheduled class and a bare user id, and lets Timing travel in intents as a Parcelable.
 */
package batch.timings

import android.os.Parcel
import android.os.Parcelable

class User(val id: Int)

/** A class of a batch on a weekday (Constants.Weekday.dayNumber). */
data class Timing(val id: Int, val batchId: Int, val day: Int, val startTime: String, val endTime: String) : Parcelable {
    override fun describeContents() = 0

    /**
     * The fields are written in the same order that createFromParcel reads them back, so
     * reordering either side breaks every round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(batchId)
        parcel.writeInt(day)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
    }

    companion object CREATOR : Parcelable.Creator<Timing> {
        /**
         * The readString()!! calls throw if a time was written as null.
         */
        override fun createFromParcel(parcel: Parcel) =
                Timing(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<Timing>(size)
    }
}

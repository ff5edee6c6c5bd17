/*
 * Immutable fence record that can travel through a Parcel, for example inside an Intent or Bundle.
 * Equality and hashCode cover all five fields, nulls included, so a copy rebuilt from a parcel
 * equals the original. writeToParcel and CREATOR must keep the same field order.
 */
package au.com.melmeren.point.net.engine

import android.os.Parcel
import android.os.Parcelable
import au.com.melmeren.model.geo.Geometry

/**
 * A class that encapsulates information about a fence.
 */
class FenceInfo(
    /** Identifier of this fence.  */
    val id: String?,
    /** Name of this fence.  */
    val name: String?,
    /** Identifier of the application this fence belongs to.  */
    private val applicationId: String?,
    /** An object representing the geometry of this fence.  */
    private val geometry: Geometry?,
    /** Description of this fence.  */
    private val description: String?
) : Parcelable {


    /**
     * A null field prints as the text null inside the quotes, e.g. id='null', so here a missing
     * value and the literal string "null" look the same.
     */
    override fun toString(): String =
        "FenceInfo{" +
                "geometry=" + geometry +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", applicationId='" + applicationId + '\'' +
                '}'

    override fun describeContents(): Int = 0
    /**
     * Compares every field, including the private ones. Geometry is compared with its own equals,
     * so two fences with equal shapes stored in separate objects only match if Geometry defines
     * value equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is FenceInfo) {
            if (id != other.id) return false
            if (name != other.name) return false
            if (applicationId != other.applicationId) return false
            if (geometry != other.geometry) return false
            return description == other.description
        }
        return false
    }

    /**
     * Folds each field with the multiplier 31, in the same order as equals, using 0 for null, so
     * equal instances give equal hashes; a fence with all fields null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (applicationId?.hashCode() ?: 0)
        result = 31 * result + (geometry?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    /**
     * Field order here is id, name, applicationId, geometry, description. createFromParcel reads
     * in exactly this order, so reordering either side puts values into the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(applicationId)
        dest.writeParcelable(geometry, flags)
        dest.writeString(description)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FenceInfo> =
            object : Parcelable.Creator<FenceInfo> {
                // Geometry is read with this class's class loader so its Parcelable creator can be
                // found. A string written as null is read back as null.
                override fun createFromParcel(source: Parcel) =
                    FenceInfo(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readParcelable<Geometry>(FenceInfo::class.java.classLoader),
                        source.readString()
                    )

                override fun newArray(size: Int): Array<FenceInfo?> = arrayOfNulls(size)
            }
    }
}

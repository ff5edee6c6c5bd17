/*
 * Holds one zone's id, name, fences, beacons, enabled flag, optional custom data and description,
 * and moves it through Android parcels. addFence and addBeacon refuse entries whose id is already
 * present. enable and disable change the flag in place. Equality and hashing look only at the zone
 * id, ignoring case. writeToParcel lays fields out in a fixed order, putting a 0/1 marker before
 * nullable non-string values and a count before each collection, and CREATOR must read them in
 * exactly that order.
 */
package au.com.melmeren.point.net.engine

import android.os.Parcel
import android.os.Parcelable

data class ZoneInfo(
    val zoneId: String?,
    val zoneName: String?,
    private val checkout: Boolean?,
    private val fences: HashSet<FenceInfo> = HashSet(),
    private val beacons: HashSet<BeaconInfo> = HashSet(),
    private var enabled: Boolean = true,
    private var customData: Map<String, String>? = null,
    private val description: String? = null
) : Parcelable {

    /**
     * This scans every stored beacon and returns without adding when one has the same id, so a
     * second beacon with an existing id is ignored.
     */
    fun addBeacon(beacon: BeaconInfo) {
        for (existing in beacons) {
            if (existing.id == beacon.id) {
                return
            }
        }
        beacons.add(beacon)
    }

    /**
     * This applies the same id check as addBeacon, for fences.
     */
    fun addFence(fence: FenceInfo) {
        for (existing in fences) {
            if (existing.id == fence.id) {
                return
            }
        }
        fences.add(fence)
    }

    fun disable() {
        enabled = false
    }

    fun enable() {
        enabled = true
    }

    override fun equals(other: Any?): Boolean {
        // Only ids count, compared without case, so zones with ids "Z1" and "z1" are equal even if
        // their names or fences differ.
        return zoneId.equals((other as? ZoneInfo)?.zoneId, true)
    }

    fun getCustomData(): Map<String, String>? = customData

    /**
     * Hashes the lower-case id, so zones that equals finds equal hash alike.
     */
    override fun hashCode(): Int {
        // A null id hashes to 0.
        return zoneId?.lowercase()?.hashCode() ?: 0
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun setCustomData(customData: Map<String, String>) {
        this.customData = customData
    }

    override fun toString(): String {
        return String.format(
            "ZoneInfo{zoneId='%s', zoneName='%s', description='%s', customData='%s', fences=%s," + " enabled=%s, checkout=%s, beacons=%s}",
            zoneId, zoneName, description, customData, fences, enabled, checkout, beacons
        )
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(zoneId)
        out.writeString(zoneName)
        // A nullable Boolean is written as a presence marker and then the value. For example,
        // false writes 1 then 0, true writes 1 then 1, and null writes only 0.
        if (checkout == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (checkout) 1 else 0)
        }
        // Each set is written as its size followed by that many entries, and createFromParcel uses
        // that size as its loop count.
        out.writeInt(fences.size)
        for (f in fences) {
            f.writeToParcel(out, flags)
        }
        out.writeInt(beacons.size)
        for (f in beacons) {
            f.writeToParcel(out, flags)
        }

        out.writeInt(if (enabled) 1 else 0)

        // Custom data uses the same 0/1 presence marker, followed by the entry count and then each
        // key and value in turn.
        if (customData == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(customData!!.size)
            for (e in customData!!.entries) {
                out.writeString(e.key)
                out.writeString(e.value)
            }
        }
        out.writeString(description)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ZoneInfo> {
            override fun createFromParcel(`in`: Parcel): ZoneInfo {
                val zoneId: String? = `in`.readString()
                val zoneName: String? = `in`.readString()
                // A marker of 0 means no checkout value follows, so the next int is already the
                // fence count.
                val exists = `in`.readInt()

                val checkout: Boolean? = if (exists == 0) {
                    null
                } else {
                    `in`.readInt() != 0
                }
                val fences: Int = `in`.readInt()
                // The count both sizes the set and bounds the loop, and a count of 0 yields an
                // empty set.
                val fencesSet: HashSet<FenceInfo> = HashSet(fences)
                for (i: Int in 0 until fences) {
                    fencesSet.add(FenceInfo.CREATOR.createFromParcel(`in`))
                }

                val beacons: Int = `in`.readInt()
                val beaconsSet: HashSet<BeaconInfo> = HashSet(beacons)
                for (i: Int in 0 until beacons) {
                    beaconsSet.add(BeaconInfo.CREATOR.createFromParcel(`in`))
                }

                val enabled: Boolean = `in`.readInt() != 0

                val customDataExists = `in`.readInt()
                val customData: MutableMap<String, String>? = if (customDataExists == 0) {
                    null
                } else {
                    val size: Int = `in`.readInt()
                    // A LinkedHashMap keeps the pairs in the order they were written.
                    LinkedHashMap<String, String>(size).also {
                        for (i: Int in 0 until size) {
                            it[`in`.readString()] = `in`.readString()
                        }
                    }
                }

                val description: String? = `in`.readString()

                return ZoneInfo(zoneId, zoneName, checkout, fencesSet, beaconsSet, enabled, customData, description)
            }

            override fun newArray(size: Int): Array<ZoneInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}

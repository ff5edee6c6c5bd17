package au.com.melmeren.application.model.indoor

import au.com.melmeren.model.BaseModel
import au.com.melmeren.model.geo.Circle
import au.com.melmeren.model.geo.Geometry
import au.com.melmeren.model.geo.ISpatialObject
import au.com.melmeren.model.geo.Location
import au.com.melmeren.model.geo.ObjectType
import au.com.melmeren.util.id.IdGenerator
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.util.Date

/**
 * When built from JSON, defaulted parameters that the payload omits take these defaults. A missing
 * txPower becomes 1, and a missing id is freshly generated.
 */
@JsonClass(generateAdapter = true)
/**
 * Beacon declaration.
 *
 *@param range the estimated range of the beacon to define a geometry for the beacon
 *@param major major number of the beacon
 *@param minor minor number of the beacon
 *@param txPower transmission power of the beacon
 *@param name of beacon in the region
 *@param description of beacon
 *@param type property of beacon
 *@param macAddress mac address of beacon
 *@param status of beacon
 *@param location used to create geometry for spatial object
 *@param id for beacon.
 *@param lastUpdateTime updated time of beacon.
 *@param creationTime creation time of beacon.
 */
class Beacon(var range: Int = 0,
                  var major: Int = 0,
                  var minor: Int = 0,
                  var txPower: Int = 1,
                  var name: String,
                  var description: String = "",
                  var type: BeaconType,
                  var macAddress: String,
                  var status: String,
                  var isPrivate: Boolean = false,
                  var location: Location,
                  override val id: String = IdGenerator().generate(),
                  override var lastUpdateTime: Date = Date(),
                  override val creationTime: Date = Date()): BaseModel(id, creationTime), ISpatialObject, Serializable {

    private val objectType = ObjectType.BEACON.obName

    /**
     * Equality covers the beacon's attributes and location only. id, lastUpdateTime and
     * creationTime are not compared, so copies with different ids are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other){
            return true
        }

        // Requires the exact same runtime class, not just any value typed as Beacon.
        if (other == null || javaClass != other.javaClass){
            return false
        }

        val beacon = other as Beacon

        return !(range != beacon.range ||
                major != beacon.major ||
                minor != beacon.minor ||
                txPower != beacon.txPower ||
                isPrivate != beacon.isPrivate ||
                name != beacon.name ||
                description != beacon.description ||
                type != beacon.type ||
                macAddress != beacon.macAddress ||
                status != beacon.status ||
                location != beacon.location)
    }

    /**
     * The circle widens the location's accuracy by the beacon range, both taken in the same unit:
     * accuracy 5 and range 10 give radius 15.
     */
    override fun getGeometry(): Geometry {
        return Circle(location.point, (location.accuracy + range).toDouble())
    }

    /**
     * Folds fields in with the usual 31 multiplier; Int overflow wraps silently and is part of the
     * result.
     */
    override fun hashCode(): Int {
        var result = range
        result = 31 * result + major
        result = 31 * result + minor
        result = 31 * result + txPower
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + macAddress.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + isPrivate.hashCode()
        result = 31 * result + location.hashCode()
        return result
    }

    override fun toString(): String {
        return "Beacon(range=$range, major=$major, minor=$minor, txPower=$txPower, name=$name, description=$description, type=$type, macAddress=$macAddress, status=$status, isPrivate=$isPrivate, location=$location, id=$id, lastUpdateTime=$lastUpdateTime, creationTime=$creationTime)"
    }
}

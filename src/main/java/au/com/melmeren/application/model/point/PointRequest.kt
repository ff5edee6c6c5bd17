/*
 * Base type for two request bodies, each carrying device credentials and a version. The private
 * constructor means only the nested RulesRequest and DataLogRequest can extend it. Each overrides
 * both properties and sets its requestType through a default value.
 */
package au.com.melmeren.application.model.point

import au.com.melmeren.application.model.credentials.DeviceCredentials
import au.com.melmeren.model.geo.Point
import au.com.melmeren.util.Version
import com.squareup.moshi.JsonClass

abstract class PointRequest private constructor(
        open val credentials: DeviceCredentials,
        open val version: Version
) {

    @JsonClass(generateAdapter = true)
    data class RulesRequest(
            val clientData: ClientData,
            val currentDevicePosition: Point,
            val maxNumberOfFencesToReturn: Int,
            val radius: Int = 0,
            override val version: Version,
            override val credentials: DeviceCredentials,
            val requestType: String = "rules"
    ): PointRequest(credentials, version)

    @JsonClass(generateAdapter = true)
    data class DataLogRequest(
            val remoteDeviceDataLogEntry: RemoteDeviceDataLogEntry,
            override val version: Version,
            override val credentials: DeviceCredentials,
            val requestType: String = "dataLog"
    ): PointRequest(credentials, version)

}

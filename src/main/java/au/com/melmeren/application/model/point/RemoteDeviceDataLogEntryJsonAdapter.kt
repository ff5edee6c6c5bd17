/*
 * Converts RemoteDeviceDataLogEntry objects to and from JSON objects with Moshi. Each value is
 * handed to a Date, String or Location adapter taken once from the Moshi instance. fromJson
 * matches each key against a fixed options table and keeps the values in local nullables. A bit
 * mask records which of six properties were read: timeStamp, osVersion, sdkVersion, platform,
 * lastUpdateTime and state. If all six were read, it calls the constructor directly; otherwise it
 * uses a cached reflective constructor that takes the mask and lets the class fill the unread
 * ones. toJson writes all fourteen properties in the options-table order.
 */
package au.com.melmeren.application.model.point

import au.com.melmeren.model.geo.Location
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class RemoteDeviceDataLogEntryJsonAdapter(moshi: Moshi) :
	JsonAdapter<RemoteDeviceDataLogEntry>() {
	/**
	 * The position of each name here is the index selectName returns, so the branches in fromJson
	 * must keep this order; a name not listed yields -1.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of(
		"timeStamp", "osVersion", "sdkVersion", "geoLocation", "apiKey",
		"installationRef", "batteryStatus", "backLightStatus", "platform",
		"speed", "deviceType", "lastUpdateTime", "exceptionTraceLog", "state"
	)

	private val dateAdapter: JsonAdapter<Date> =
		moshi.adapter(Date::class.java, emptySet(), "timeStamp")

	/**
	 * One String adapter serves every String property, not only osVersion.
	 */
	private val stringAdapter: JsonAdapter<String> =
		moshi.adapter(String::class.java, emptySet(), "osVersion")

	private val locationAdapter: JsonAdapter<Location> =
		moshi.adapter(Location::class.java, emptySet(), "geoLocation")

	/**
	 * Filled by the first fromJson call that takes the defaults path and reused afterwards;
	 * volatile so other threads see the cached value, though two first calls may both do the
	 * lookup.
	 */
	@Volatile
	private var constructorRef: Constructor<RemoteDeviceDataLogEntry>? = null

	/**
	 * Capacity 46 is the exact length: 21 for the prefix, 24 for the class name and 1 for the
	 * closing parenthesis.
	 */
	override fun toString(): String = buildString(46) {
		append("GeneratedJsonAdapter(").append("RemoteDeviceDataLogEntry").append(')')
	}

	/**
	 * Unknown keys are skipped, an explicit JSON null for any known key throws, and a repeated key
	 * keeps its last value.
	 */
	override fun fromJson(reader: JsonReader): RemoteDeviceDataLogEntry {
		var timeStamp: Date? = null
		var osVersion: String? = null
		var sdkVersion: String? = null
		var geoLocation: Location? = null
		var apiKey: String? = null
		var installationRef: String? = null
		var batteryStatus: String? = null
		var backLightStatus: String? = null
		var platform: String? = null
		var speed: String? = null
		var deviceType: String? = null
		var lastUpdateTime: Date? = null
		var exceptionTraceLog: String? = null
		var state: String? = null
		// All bits start set; each of the six mask-tracked properties clears its bit once its
		// value is read, so a bit still set marks a parameter left to its default.
		var mask0 = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}

				0 -> {
					timeStamp = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"timeStamp", "timeStamp", reader
					)

					mask0 = mask0 and 1.inv()
				}

				1 -> {
					osVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"osVersion", "osVersion", reader
					)
					mask0 = mask0 and 2.inv()
				}

				2 -> {
					sdkVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"sdkVersion", "sdkVersion", reader
					)
					mask0 = mask0 and 4.inv()
				}

				3 -> {
					geoLocation = locationAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"geoLocation", "geoLocation", reader
					)
				}

				// Properties without a mask bit, like this one, have no default path and throw
				// missingProperty after the loop if absent.
				4 -> {
					apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"apiKey", "apiKey", reader
					)
				}

				5 -> {
					installationRef = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"installationRef", "installationRef", reader
					)
				}

				6 -> {
					batteryStatus = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"batteryStatus", "batteryStatus", reader
					)
				}

				7 -> {
					backLightStatus = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"backLightStatus", "backLightStatus", reader
					)
				}

				8 -> {
					platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"platform", "platform", reader
					)
					mask0 = mask0 and 256.inv()
				}

				9 -> {
					speed = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"speed", "speed", reader
					)
				}

				10 -> {
					deviceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"deviceType", "deviceType", reader
					)
				}

				11 -> {
					lastUpdateTime = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"lastUpdateTime", "lastUpdateTime", reader
					)

					mask0 = mask0 and 2048.inv()
				}

				12 -> {
					exceptionTraceLog = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"exceptionTraceLog", "exceptionTraceLog", reader
					)
				}

				13 -> {
					state = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"state", "state", reader
					)

					mask0 = mask0 and 8192.inv()
				}
			}
		}
		// The object is closed before any property is checked, so malformed JSON fails before a
		// missing-property error.
		reader.endObject()
		// -10504 is -1 with bits 1, 2, 4, 256, 2048 and 8192 cleared (-1 - 10503), meaning all six
		// defaultable properties were read; the casts below cannot fail because a bit is cleared
		// only after a non-null assignment.
		if (mask0 == -10504) {
			// Non-reflection constructor invocation.

			@Suppress("UNCHECKED_CAST")

			return RemoteDeviceDataLogEntry(
				timeStamp = timeStamp as Date,
				osVersion = osVersion as String,
				sdkVersion = sdkVersion as String,
				geoLocation = geoLocation ?: throw Util.missingProperty(
					"geoLocation", "geoLocation", reader
				),
				apiKey = apiKey ?: throw Util.missingProperty("apiKey", "apiKey", reader),
				installationRef = installationRef ?: throw Util.missingProperty(
					"installationRef", "installationRef", reader
				),
				batteryStatus = batteryStatus ?: throw Util.missingProperty(
					"batteryStatus", "batteryStatus", reader
				),
				backLightStatus = backLightStatus ?: throw Util.missingProperty(
					"backLightStatus", "backLightStatus", reader
				),
				platform = platform as String,
				speed = speed ?: throw Util.missingProperty("speed", "speed", reader),
				deviceType = deviceType ?: throw Util.missingProperty(
					"deviceType", "deviceType", reader
				),
				lastUpdateTime = lastUpdateTime as Date,
				exceptionTraceLog = exceptionTraceLog ?: throw Util.missingProperty(
					"exceptionTraceLog", "exceptionTraceLog", reader
				),
				state = state as String
			)
		} else {
			// Looks up the constructor whose trailing Int mask and marker arguments tell it which
			// parameters to replace with their defaults.
			@Suppress("UNCHECKED_CAST")
			val constructor: Constructor<RemoteDeviceDataLogEntry> = this.constructorRef
				?: RemoteDeviceDataLogEntry::class.java.getDeclaredConstructor(
					Date::class.java, String::class.java, String::class.java, Location::class.java,
					String::class.java, String::class.java, String::class.java, String::class.java,
					String::class.java, String::class.java, String::class.java, Date::class.java,
					String::class.java, String::class.java, Int::class.javaPrimitiveType,
					Util.DEFAULT_CONSTRUCTOR_MARKER
				).also { constructorRef = it }
			// Required properties are still checked here, while the six mask-tracked ones pass
			// through as null when unread and the constructor substitutes their defaults.
			return constructor.newInstance(
				/* timeStamp = */
				timeStamp,
				/* osVersion = */
				osVersion,
				/* sdkVersion = */
				sdkVersion,
				/* geoLocation = */
				geoLocation ?: throw Util.missingProperty("geoLocation", "geoLocation", reader),
				/* apiKey = */
				apiKey ?: throw Util.missingProperty("apiKey", "apiKey", reader),
				/* installationRef = */
				installationRef ?: throw Util.missingProperty(
					"installationRef", "installationRef", reader
				),
				/* batteryStatus = */
				batteryStatus ?: throw Util.missingProperty(
					"batteryStatus", "batteryStatus", reader
				),
				/* backLightStatus = */
				backLightStatus ?: throw Util.missingProperty(
					"backLightStatus", "backLightStatus", reader
				),
				/* platform = */
				platform,
				/* speed = */
				speed ?: throw Util.missingProperty("speed", "speed", reader),
				/* deviceType = */
				deviceType ?: throw Util.missingProperty("deviceType", "deviceType", reader),
				/* lastUpdateTime = */
				lastUpdateTime,
				/* exceptionTraceLog = */
				exceptionTraceLog ?: throw Util.missingProperty(
					"exceptionTraceLog", "exceptionTraceLog", reader
				),
				/* state = */
				state,
				/* mask0 = */
				mask0,
				/* DefaultConstructorMarker = */

				null
			)
		}
	}

	/**
	 * Throws instead of writing a JSON null; callers needing nulls must wrap the adapter with
	 * nullSafe().
	 */
	override fun toJson(writer: JsonWriter, value_: RemoteDeviceDataLogEntry?) {
		if (value_ == null) {
			throw NullPointerException(
				"value_ was null! Wrap in .nullSafe() to write nullable values."
			)
		}
		// Every property is written, including ones holding default values, in the same order as
		// the options table.
		writer.beginObject()
		writer.name("timeStamp")
		dateAdapter.toJson(writer, value_.timeStamp)
		writer.name("osVersion")
		stringAdapter.toJson(writer, value_.osVersion)
		writer.name("sdkVersion")
		stringAdapter.toJson(writer, value_.sdkVersion)
		writer.name("geoLocation")
		locationAdapter.toJson(writer, value_.geoLocation)
		writer.name("apiKey")
		stringAdapter.toJson(writer, value_.apiKey)
		writer.name("installationRef")
		stringAdapter.toJson(writer, value_.installationRef)
		writer.name("batteryStatus")
		stringAdapter.toJson(writer, value_.batteryStatus)
		writer.name("backLightStatus")
		stringAdapter.toJson(writer, value_.backLightStatus)
		writer.name("platform")
		stringAdapter.toJson(writer, value_.platform)
		writer.name("speed")
		stringAdapter.toJson(writer, value_.speed)
		writer.name("deviceType")
		stringAdapter.toJson(writer, value_.deviceType)
		writer.name("lastUpdateTime")
		dateAdapter.toJson(writer, value_.lastUpdateTime)
		writer.name("exceptionTraceLog")
		stringAdapter.toJson(writer, value_.exceptionTraceLog)
		writer.name("state")
		stringAdapter.toJson(writer, value_.state)
		writer.endObject()
	}
}

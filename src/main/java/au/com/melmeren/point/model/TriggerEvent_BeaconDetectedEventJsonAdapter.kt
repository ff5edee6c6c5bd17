/*
 * Converts TriggerEvent.BeaconDetectedEvent to and from JSON objects with Moshi. The constructor
 * asks the given Moshi for one delegate adapter per field type. fromJson matches each key against
 * options, reads its value through the matching delegate, and then builds the event. It uses the
 * plain constructor when both eventTime and localEventTime were read, and otherwise a reflected
 * constructor that takes a bit mask. toJson writes all seven properties in a fixed order. The
 * reflected constructor is cached in constructorRef and reused by later calls.
 */
package au.com.melmeren.point.model

import au.com.melmeren.application.model.Proximity
import au.com.melmeren.point.net.engine.AppState
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.UUID
import org.threeten.bp.Instant

class TriggerEvent_BeaconDetectedEventJsonAdapter(moshi: Moshi) :
  JsonAdapter<TriggerEvent.BeaconDetectedEvent>() {
  /**
   * The position of each name is the index that selectName returns, so this order must match the
   * when branches in fromJson (beaconId is 0, localEventTime is 6).
   */
  private val options: JsonReader.Options = JsonReader.Options.of("beaconId", "beaconName",
      "proximity", "locations", "applicationState", "eventTime", "localEventTime")

  private val uuidAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(),
      "beaconId")

  /**
   * Shared by beaconName and localEventTime, since both are plain strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "beaconName")

  private val proximityAdapter: JsonAdapter<Proximity> = moshi.adapter(Proximity::class.java,
      emptySet(), "proximity")

  private val listOfRealLocationDetailsAdapter:
      JsonAdapter<List<RealLocationDetails>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      RealLocationDetails::class.java), emptySet(), "locations")

  private val appStateAdapter: JsonAdapter<AppState> = moshi.adapter(AppState::class.java,
      emptySet(), "applicationState")

  private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java, emptySet(),
      "eventTime")

  @Volatile
  private var constructorRef: Constructor<TriggerEvent.BeaconDetectedEvent>? = null

  override fun toString(): String {
      // 54 is only the builder's initial capacity.
      val result = StringBuilder(54)
      result.append("GeneratedJsonAdapter(").append("TriggerEvent.BeaconDetectedEvent")
          .append(')')
      return result.toString()
  }

  override fun fromJson(reader: JsonReader): TriggerEvent.BeaconDetectedEvent {
      reader.beginObject()
      var localEventTime: String? = null
      // Every bit starts set; a bit is cleared only when its field is read, so bits 5 (32) and 6
      // (64) end up marking whichever of eventTime and localEventTime never appeared.
      var mask = -1
      var beaconId: UUID? = null
      var beaconName: String? = null
      var proximity: Proximity? = null
      var locations: List<RealLocationDetails>? = null
      var applicationState: AppState? = null
      var eventTime: Instant? = null
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              -1 -> {
                  // Unknown keys are skipped together with their values, so extra properties in
                  // the input do not fail parsing.
                  reader.skipName()
                  reader.skipValue()
              }
              0 -> {
                  beaconId = uuidAdapter.fromJson(reader)
                  // An explicit JSON null fails at once, while an absent key leaves the variable
                  // null until the checks after endObject.
                  if (beaconId == null) {
                      throw Util.unexpectedNull("beaconId", "beaconId", reader)
                  }
              }
              1 -> {
                  beaconName = stringAdapter.fromJson(reader)
                  if (beaconName == null) {
                      throw Util.unexpectedNull("beaconName", "beaconName", reader)
                  }
              }
              2 -> {
                  proximity = proximityAdapter.fromJson(reader)
                  if (proximity == null) {
                      throw Util.unexpectedNull("proximity", "proximity", reader)
                  }
              }
              3 -> {
                  locations = listOfRealLocationDetailsAdapter.fromJson(reader)
                  if (locations == null) {
                      throw Util.unexpectedNull("locations", "locations", reader)
                  }
              }
              4 -> {
                  applicationState = appStateAdapter.fromJson(reader)
                  if (applicationState == null) {
                      throw Util.unexpectedNull("applicationState", "applicationState",
                          reader)
                  }
              }
              5 -> {
                  eventTime = instantAdapter.fromJson(reader)
                  if (eventTime == null) {
                      throw Util.unexpectedNull("eventTime", "eventTime", reader)
                  }
                  // Wipe out the mask bit.
                  mask = mask and 32.inv()
              }
              6 -> {
                  localEventTime = stringAdapter.fromJson(reader)
                  if (localEventTime == null) {
                      throw Util.unexpectedNull("localEventTime", "localEventTime", reader)
                  }
                  // Wipe out the mask bit.
                  mask = mask and 64.inv()
              }
          }
      }
      reader.endObject()
      // -97 is -1 with bits 32 and 64 cleared (-1 and -33 and -65), so this branch runs only when
      // both eventTime and localEventTime were present.
      if (mask == -97) {
          if(beaconId == null) {
            throw Util.missingProperty("beaconId", "beaconId", reader)
          }

          if(beaconName == null) {
            throw Util.missingProperty("beaconName", "beaconName", reader)
          }

          if(proximity == null){
            throw Util.missingProperty("proximity", "proximity", reader)
          }

          if(locations == null) {
            throw Util.missingProperty("locations", "locations", reader)
          }

          if(applicationState == null) {
            throw Util.missingProperty("applicationState", "applicationState", reader)
          }

          // By the mask test these two are already non-null; the checks let the compiler treat
          // them as non-null types.
          if(eventTime == null) {
            throw NullPointerException("null cannot be cast to non-null type org.threeten.bp.Instant")
          }

          if(localEventTime == null) {
            throw NullPointerException("null cannot be cast to non-null type kotlin.String")
          }

          return TriggerEvent.BeaconDetectedEvent(beaconId, beaconName, proximity,
              locations, applicationState, eventTime, localEventTime)
      } else {
          // Example: JSON without localEventTime leaves mask as -1 and not 32, which is -33, so
          // parsing lands here with bit 64 still set.
          val localConstructor: Constructor<TriggerEvent.BeaconDetectedEvent>? = this.constructorRef
          // The constructor's parameters are the seven properties, then the int mask, then the
          // marker type. getDeclaredConstructor throws if no such constructor exists.
          val constructor = localConstructor
              ?: TriggerEvent.BeaconDetectedEvent::class.java.getDeclaredConstructor(
                  UUID::class.java, String::class.java, Proximity::class.java,
                  List::class.java as Class<*>, AppState::class.java, Instant::class.java,
                  String::class.java, Int::class.javaPrimitiveType,
                  Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

          // Nine slots: the seven property values in declaration order, then the mask, then the
          // marker argument.
          val os = arrayOfNulls<Any>(9)

          // Required fields are still checked here, because the mask tracks only eventTime and
          // localEventTime and a missing required key would otherwise reach the constructor as
          // null.
          if(beaconId == null) {
            throw Util.missingProperty("beaconId", "beaconId", reader)
          }
          os[0] = beaconId

          if(beaconName == null) {
            throw Util.missingProperty("beaconName", "beaconName", reader)
          }
          os[1] = beaconName

          if(proximity == null) {
            throw Util.missingProperty("proximity", "proximity", reader)
          }
          os[2] = proximity

          if(locations == null) {
            throw Util.missingProperty("locations", "locations", reader)
          }
          os[3] = locations

          if(applicationState == null) {
            throw Util.missingProperty("applicationState", "applicationState", reader)
          }
          os[4] = applicationState

          // These may be null; the set bits in the mask tell the constructor which of them to
          // supply itself.
          os[5] = eventTime
          os[6] = localEventTime

          os[7] = mask
          // The marker slot is passed as null; only its parameter type is needed to select the
          // constructor.
          os[8] = null
          val newInstance = constructor.newInstance(*os)
          return newInstance
      }
  }

  override fun toJson(writer: JsonWriter, value_: TriggerEvent.BeaconDetectedEvent?) {
      // Null values are rejected rather than written as JSON null; wrapping the adapter with
      // nullSafe handles them instead.
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      // Every property is written, including eventTime and localEventTime, so output read back
      // through fromJson takes the plain-constructor branch.
      writer.name("beaconId")
      uuidAdapter.toJson(writer, value_.beaconId)
      writer.name("beaconName")
      stringAdapter.toJson(writer, value_.beaconName)
      writer.name("proximity")
      proximityAdapter.toJson(writer, value_.proximity)
      writer.name("locations")
      listOfRealLocationDetailsAdapter.toJson(writer, value_.locations)
      writer.name("applicationState")
      appStateAdapter.toJson(writer, value_.applicationState)
      writer.name("eventTime")
      instantAdapter.toJson(writer, value_.eventTime)
      writer.name("localEventTime")
      stringAdapter.toJson(writer, value_.localEventTime)
      writer.endObject()
  }
}

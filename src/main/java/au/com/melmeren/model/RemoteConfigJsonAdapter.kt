/*
 * Converts RemoteConfig to and from a JSON object with seventeen named keys, using Moshi adapters
 * fetched once from the Moshi instance for booleans, doubles, ints and the HeartBeatConfig,
 * TempoConfig and UseCaseType values. fromJson walks the object's keys, fills local variables and
 * records in a bit mask which keys appeared. It then builds the result through the ordinary
 * constructor when every key was present, or otherwise through the reflective defaults
 * constructor, which is looked up once and cached in constructorRef. toJson writes every property
 * back under the same key names.
 */
package au.com.melmeren.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * All adapters are resolved while this object is constructed, so Moshi must be able to supply each
 * of them at that point; the cached constructor is the only state that changes between calls.
 */
class RemoteConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteConfig>() {
    /**
     * Key order here fixes the index selectName returns, and each index is both the branch number
     * in fromJson and the bit cleared in mask; adding or moving a key means changing the matching
     * branch, bit, constructor parameter type and the all-present mask constant together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("applicationLoggingEnabled",
            "beaconActivationCoefficient", "beaconActivationDistance", "beaconCooloffCycleSecs",
            "beaconDiscoveyCycleSecs", "beaconReevaluationDistance", "checkoutDistanceAccuracy",
            "checkoutTimeAccuracy", "enableAlarmClock", "filteringEnabled", "heartbeat", "tempo",
            "trackingOnGpsAccuracyThreshold", "triggeringOnGpsAccuracyThreshold",
            "triggeringOnWifiAccuracyThreshold", "useCaseType", "remoteConfigUpdateInterval")


    /**
     * One adapter per value type is shared by every property of that type; the name passed last is
     * only the property name Moshi reports if the lookup fails, here the first boolean property.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "applicationLoggingEnabled")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
            emptySet(), "beaconActivationCoefficient")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "beaconCooloffCycleSecs")

    /**
     * Nested objects are delegated to whatever adapters Moshi holds for these types, so their own
     * parsing and default rules apply inside this object.
     */
    private val heartBeatConfigAdapter: JsonAdapter<HeartBeatConfig> =
            moshi.adapter(HeartBeatConfig::class.java, emptySet(), "heartbeat")


    private val tempoConfigAdapter: JsonAdapter<TempoConfig> = moshi.adapter(TempoConfig::class.java,
            emptySet(), "tempo")


    private val useCaseTypeAdapter: JsonAdapter<UseCaseType> = moshi.adapter(UseCaseType::class.java,
            emptySet(), "useCaseType")


    /**
     * Capacity 34 is the exact length of the "GeneratedJsonAdapter(RemoteConfig)" text built here.
     */
    override fun toString(): String {
        return StringBuilder(34)
                .append("GeneratedJsonAdapter(").append("RemoteConfig").append(')')
                .toString()
    }

    /**
     * Expects a JSON object. Unknown keys are skipped, a JSON null for a known key throws a
     * JsonDataException naming that key, and a repeated key keeps its last value because clearing
     * its bit again changes nothing. Missing keys are not errors.
     */
    override fun fromJson(reader: JsonReader): RemoteConfig {
        reader.beginObject()

        // Starts with all 32 bits set, and each key read clears the bit at its options index, so a
        // set bit among the low 17 means that key was absent. Example: a body with only
        // applicationLoggingEnabled and tempo clears bits 0 and 11, leaving 0xfffff7fe.
        var mask = -1
        // Placeholders only: for an absent key the value passed on is ignored in favour of the
        // constructor default picked by the mask.
        var applicationLoggingEnabled: Boolean = false
        var beaconActivationCoefficient: Double = 0.0
        var beaconActivationDistance: Double = 0.0
        var beaconCooloffCycleSecs: Int = 0
        var beaconDiscoveyCycleSecs: Int = 0
        var beaconReevaluationDistance: Double = 0.0
        var checkoutDistanceAccuracy: Double = 0.0
        var checkoutTimeAccuracy: Double = 0.0
        var enableAlarmClock: Boolean = false
        var filteringEnabled: Boolean = false
        var heartbeat: HeartBeatConfig? = null
        var tempo: TempoConfig? = null
        var trackingOnGpsAccuracyThreshold: Double = 0.0
        var triggeringOnGpsAccuracyThreshold: Double = 0.0
        var triggeringOnWifiAccuracyThreshold: Double = 0.0
        var useCaseType: UseCaseType? = null
        var remoteConfigUpdateInterval: Int = 0

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // On -1, selectName has not consumed the unmatched name, so both skipName and
                    // skipValue are needed to step over the whole pair.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A null result throws instead of being stored, so once a key is present its
                    // local never holds null or a placeholder.
                    applicationLoggingEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("applicationLoggingEnabled", "applicationLoggingEnabled", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    beaconActivationCoefficient = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beaconActivationCoefficient", "beaconActivationCoefficient", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    beaconActivationDistance = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beaconActivationDistance", "beaconActivationDistance", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    beaconCooloffCycleSecs = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beaconCooloffCycleSecs", "beaconCooloffCycleSecs", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    beaconDiscoveyCycleSecs = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beaconDiscoveyCycleSecs", "beaconDiscoveyCycleSecs", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    beaconReevaluationDistance = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beaconReevaluationDistance", "beaconReevaluationDistance", reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    checkoutDistanceAccuracy = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("checkoutDistanceAccuracy", "checkoutDistanceAccuracy", reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    checkoutTimeAccuracy = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("checkoutTimeAccuracy", "checkoutTimeAccuracy", reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    enableAlarmClock = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableAlarmClock", "enableAlarmClock", reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    filteringEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filteringEnabled", "filteringEnabled", reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    // The nested adapter reads the whole sub-object before control returns to this
                    // loop.
                    heartbeat = heartBeatConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("heartbeat", "heartbeat", reader)
                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> {
                    tempo = tempoConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tempo", "tempo", reader)
                    mask = mask and 0xfffff7ff.toInt()
                }
                12 -> {
                    trackingOnGpsAccuracyThreshold = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trackingOnGpsAccuracyThreshold", "trackingOnGpsAccuracyThreshold", reader)
                    mask = mask and 0xffffefff.toInt()
                }
                13 -> {
                    triggeringOnGpsAccuracyThreshold = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("triggeringOnGpsAccuracyThreshold", "triggeringOnGpsAccuracyThreshold", reader)
                    mask = mask and 0xffffdfff.toInt()
                }
                14 -> {
                    triggeringOnWifiAccuracyThreshold = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("triggeringOnWifiAccuracyThreshold", "triggeringOnWifiAccuracyThreshold", reader)
                    mask = mask and 0xffffbfff.toInt()
                }
                15 -> {
                    useCaseType = useCaseTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("useCaseType", "useCaseType", reader)
                    mask = mask and 0xffff7fff.toInt()
                }
                16 -> {
                    remoteConfigUpdateInterval = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remoteConfigUpdateInterval", "remoteConfigUpdateInterval", reader)
                    mask = mask and 0xfffeffff.toInt()
                }
            }
        }
        // Consumes the closing brace once hasNext reports no more keys.
        reader.endObject()
        // 0xfffe0000 is -1 with bits 0 through 16 cleared, meaning all 17 keys were read;
        // heartbeat, tempo and useCaseType were then each assigned a non-null value, so the casts
        // below succeed.
        if (mask == 0xfffe0000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RemoteConfig(
                    applicationLoggingEnabled = applicationLoggingEnabled,
                    beaconActivationCoefficient = beaconActivationCoefficient,
                    beaconActivationDistance = beaconActivationDistance,
                    beaconCooloffCycleSecs = beaconCooloffCycleSecs,
                    beaconDiscoveyCycleSecs = beaconDiscoveyCycleSecs,
                    beaconReevaluationDistance = beaconReevaluationDistance,
                    checkoutDistanceAccuracy = checkoutDistanceAccuracy,
                    checkoutTimeAccuracy = checkoutTimeAccuracy,
                    enableAlarmClock = enableAlarmClock,
                    filteringEnabled = filteringEnabled,
                    heartbeat = heartbeat as HeartBeatConfig,
                    tempo = tempo as TempoConfig,
                    trackingOnGpsAccuracyThreshold = trackingOnGpsAccuracyThreshold,
                    triggeringOnGpsAccuracyThreshold = triggeringOnGpsAccuracyThreshold,
                    triggeringOnWifiAccuracyThreshold = triggeringOnWifiAccuracyThreshold,
                    useCaseType = useCaseType as UseCaseType,
                    remoteConfigUpdateInterval = remoteConfigUpdateInterval
            )
        } else {
            // The lookup runs only on the first object with a missing key, and the result is
            // cached; the volatile field makes a stored reference visible to other threads.
            var localConstructor: Constructor<RemoteConfig>? = this.constructorRef
            if (localConstructor == null) {
                // The order must match Kotlin's synthetic defaults constructor for RemoteConfig:
                // the 17 property types in declaration order (primitive types for the primitive
                // properties), then an int for the mask, then DefaultConstructorMarker.
                val constructorParameterTypes = arrayOf<Class<*>>(Boolean::class.javaPrimitiveType!!,
                        Double::class.javaPrimitiveType!!,
                        Double::class.javaPrimitiveType!!,
                        Int::class.javaPrimitiveType!!,
                        Int::class.javaPrimitiveType!!,
                        Double::class.javaPrimitiveType!!,
                        Double::class.javaPrimitiveType!!,
                        Double::class.javaPrimitiveType!!,
                        Boolean::class.javaPrimitiveType!!,
                        Boolean::class.javaPrimitiveType!!,
                        HeartBeatConfig::class.java,
                        TempoConfig::class.java,
                        Double::class.javaPrimitiveType!!,
                        Double::class.javaPrimitiveType!!,
                        Double::class.javaPrimitiveType!!,
                        UseCaseType::class.java,
                        Int::class.javaPrimitiveType!!,
                        Int::class.javaPrimitiveType!!,
                        Util.DEFAULT_CONSTRUCTOR_MARKER!!
                )
                // getDeclaredConstructor throws NoSuchMethodException if RemoteConfig's
                // constructor no longer matches this list.
                localConstructor = RemoteConfig::class.java.getDeclaredConstructor(*constructorParameterTypes)
                this.constructorRef = localConstructor
            }
            // Reflectively invoke the synthetic defaults constructor with the mask and a null
            // DefaultConstructorMarker
            val result = localConstructor!!.newInstance(
                    applicationLoggingEnabled,
                    beaconActivationCoefficient,
                    beaconActivationDistance,
                    beaconCooloffCycleSecs,
                    beaconDiscoveyCycleSecs,
                    beaconReevaluationDistance,
                    checkoutDistanceAccuracy,
                    checkoutTimeAccuracy,
                    enableAlarmClock,
                    filteringEnabled,
                    heartbeat,
                    tempo,
                    trackingOnGpsAccuracyThreshold,
                    triggeringOnGpsAccuracyThreshold,
                    triggeringOnWifiAccuracyThreshold,
                    useCaseType,
                    remoteConfigUpdateInterval,
                    mask,
                    null
            )
            // Any exception thrown by RemoteConfig's constructor reaches the caller wrapped in an
            // InvocationTargetException from newInstance.
            return result
        }
    }

    /**
     * Always writes all 17 keys in options order, including values that came from defaults, so
     * reading the output back supplies every key. A null value throws, and callers that want JSON
     * null must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: RemoteConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("applicationLoggingEnabled")
        booleanAdapter.toJson(writer, value.applicationLoggingEnabled)

        writer.name("beaconActivationCoefficient")
        doubleAdapter.toJson(writer, value.beaconActivationCoefficient)

        writer.name("beaconActivationDistance")
        doubleAdapter.toJson(writer, value.beaconActivationDistance)

        writer.name("beaconCooloffCycleSecs")
        intAdapter.toJson(writer, value.beaconCooloffCycleSecs)

        writer.name("beaconDiscoveyCycleSecs")
        intAdapter.toJson(writer, value.beaconDiscoveyCycleSecs)

        writer.name("beaconReevaluationDistance")
        doubleAdapter.toJson(writer, value.beaconReevaluationDistance)

        writer.name("checkoutDistanceAccuracy")
        doubleAdapter.toJson(writer, value.checkoutDistanceAccuracy)

        writer.name("checkoutTimeAccuracy")
        doubleAdapter.toJson(writer, value.checkoutTimeAccuracy)

        writer.name("enableAlarmClock")
        booleanAdapter.toJson(writer, value.enableAlarmClock)

        writer.name("filteringEnabled")
        booleanAdapter.toJson(writer, value.filteringEnabled)

        writer.name("heartbeat")
        heartBeatConfigAdapter.toJson(writer, value.heartbeat)

        writer.name("tempo")
        tempoConfigAdapter.toJson(writer, value.tempo)

        writer.name("trackingOnGpsAccuracyThreshold")
        doubleAdapter.toJson(writer, value.trackingOnGpsAccuracyThreshold)

        writer.name("triggeringOnGpsAccuracyThreshold")
        doubleAdapter.toJson(writer, value.triggeringOnGpsAccuracyThreshold)

        writer.name("triggeringOnWifiAccuracyThreshold")
        doubleAdapter.toJson(writer, value.triggeringOnWifiAccuracyThreshold)

        writer.name("useCaseType")
        useCaseTypeAdapter.toJson(writer, value.useCaseType)

        writer.name("remoteConfigUpdateInterval")
        intAdapter.toJson(writer, value.remoteConfigUpdateInterval)

        writer.endObject()
    }

    /**
     * Null until fromJson first meets an object with a missing key.
     */
    @Volatile
    private var constructorRef: Constructor<RemoteConfig>? = null

}

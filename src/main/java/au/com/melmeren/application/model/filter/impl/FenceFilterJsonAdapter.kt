/*
 * Converts FenceFilter objects to and from JSON objects with Moshi, handing each property to an
 * adapter for its type taken from the supplied Moshi instance. Reading collects up to nine named
 * values and tracks in a bitmask which of five defaulted constructor arguments were seen. It then
 * builds the filter with the plain constructor when all five appeared, or otherwise with Kotlin's
 * defaults constructor, which is looked up by reflection and cached. The last two properties,
 * cachedCriterionProviderKeys and lastEvaluation, are not constructor arguments and are assigned
 * onto the built object afterwards. Writing emits all nine properties in a fixed order.
 */
package au.com.melmeren.application.model.filter.impl

import au.com.melmeren.application.model.geo.Fence
import au.com.melmeren.model.geo.ISpatialObject
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class FenceFilterJsonAdapter(moshi: Moshi) : JsonAdapter<FenceFilter>() {
    /**
     * Names are matched by position: selectName returns the index into this list, so the order
     * here must match branches 0 to 8 in fromJson, and a name not listed yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "fence", "name", "id", "filterType", "criterionProviderKey", "fences", "spatialObject",
        "cachedCriterionProviderKeys", "lastEvaluation")

    private val fenceAdapter: JsonAdapter<Fence> = moshi.adapter(Fence::class.java, emptySet(),
        "fence")

    /**
     * One String adapter serves name, id, filterType and criterionProviderKey, for both reading
     * and writing.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val setOfFenceAdapter: JsonAdapter<Set<Fence>> =
        moshi.adapter(Types.newParameterizedType(Set::class.java, Fence::class.java), emptySet(),
        "fences")

    private val iSpatialObjectAdapter: JsonAdapter<ISpatialObject> =
        moshi.adapter(ISpatialObject::class.java, emptySet(), "spatialObject")

    private val mutableSetOfStringAdapter: JsonAdapter<Set<String>> =
        moshi.adapter(Types.newParameterizedType(Set::class.java, String::class.java), emptySet(),
        "cachedCriterionProviderKeys")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "lastEvaluation")

    /**
     * Holds the defaults constructor once found, so later reads with missing properties skip the
     * getDeclaredConstructor lookup; volatile makes a reference written by one thread visible to
     * others.
     */
    @Volatile
    private var constructorRef: Constructor<FenceFilter>? = null

    /**
     * The builder capacity of 33 equals the length of the appended label, so the buffer never
     * grows.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("FenceFilter").append(')') }

    /**
     * A property present with a JSON null fails at once with unexpectedNull. An absent property is
     * handled after the loop: fence and name are required, the five defaulted ones fall back to
     * FenceFilter's defaults, and the last two keep the constructed object's starting value. If a
     * name repeats, the later value wins.
     */
    override fun fromJson(reader: JsonReader): FenceFilter {
        var fence: Fence? = null
        var name: String? = null
        var id: String? = null
        var filterType: String? = null
        var criterionProviderKey: String? = null
        var fences: Set<Fence>? = null
        var spatialObject: ISpatialObject? = null
        var cachedCriterionProviderKeys: Set<String>? = null
        var lastEvaluation: Boolean? = null
        // Starts with every bit set; reading id, filterType, criterionProviderKey, fences or
        // spatialObject clears bit 2, 3, 4, 5 or 6 respectively. With all five read, -1 and not
        // 0x7C leaves 0xffffff83, the value tested after the loop. fence and name have no bit
        // because they have no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    fence = fenceAdapter.fromJson(reader)
                    if (fence == null) {
                        throw Util.unexpectedNull("fence", "fence", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }

                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    filterType = stringAdapter.fromJson(reader)
                    if (filterType == null) {
                        throw Util.unexpectedNull("filterType", "filterType", reader)
                    }

                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    criterionProviderKey = stringAdapter.fromJson(reader)
                    if (criterionProviderKey == null) {
                        throw Util.unexpectedNull("criterionProviderKey", "criterionProviderKey",
                            reader)
                    }

                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    fences = setOfFenceAdapter.fromJson(reader)
                    if (fences == null) {
                        throw Util.unexpectedNull("fences", "fences", reader)
                    }

                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    spatialObject = iSpatialObjectAdapter.fromJson(reader)
                    if (spatialObject == null) {
                        throw Util.unexpectedNull("spatialObject", "spatialObject", reader)
                    }

                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    cachedCriterionProviderKeys = mutableSetOfStringAdapter.fromJson(reader)
                    if (cachedCriterionProviderKeys == null) {
                        throw Util.unexpectedNull("cachedCriterionProviderKeys",
                            "cachedCriterionProviderKeys", reader)
                    }
                }
                8 -> {
                    lastEvaluation = booleanAdapter.fromJson(reader)
                    if (lastEvaluation == null) {
                        throw Util.unexpectedNull("lastEvaluation", "lastEvaluation", reader)
                    }
                }
                -1 -> {
                    // Both the name and its value must be consumed so the reader is left on the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All parameters with default values were present in the JSON
        val result = if (mask0 == 0xffffff83.toInt()) {
            // These checks come first because fence and name can still be null here when missing
            // from the JSON; the mask only proves that the five defaulted values were read.
            if (fence == null) {
                throw Util.missingProperty("fence", "fence", reader)
            } else if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }

            // None of these elvis throws can fire, because a cleared mask bit means that value was
            // read and already checked non-null.
            FenceFilter(fence, name, id ?: throw NullPointerException(
                "null cannot be cast to non-null type kotlin.String"), filterType ?:
                throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
                criterionProviderKey ?: throw NullPointerException(
                "null cannot be cast to non-null type kotlin.String"), fences ?:
                throw NullPointerException(
                "null cannot be cast to non-null type kotlin.collections.Set<au.com.melmeren.application.model.geo.Fence>"
                    ), spatialObject ?: throw NullPointerException(
                "null cannot be cast to non-null type au.com.melmeren.model.geo.ISpatialObject")
            )
        } else {
            // The parameter list mirrors Kotlin's defaults constructor: the seven declared
            // argument types, an int bitmask whose set bits select defaults, and the marker type.
            // If FenceFilter's primary constructor changes, this list must change with it, or
            // getDeclaredConstructor throws NoSuchMethodException.
            val localConstructor: Constructor<FenceFilter> =
                constructorRef ?: FenceFilter::class.java.getDeclaredConstructor(Fence::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        Set::class.java, ISpatialObject::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Example: if only "id" was absent, mask0 is 0xffffff87, because bit 2 is still set,
            // so the default id is used and the passed null is ignored. The trailing null fills
            // the DefaultConstructorMarker slot.
            localConstructor.newInstance(
                    fence ?: throw Util.missingProperty("fence", "fence", reader),
                    name ?: throw Util.missingProperty("name", "name", reader),
                    id,
                    filterType,
                    criterionProviderKey,
                    fences,
                    spatialObject,
                    mask0,
                    null
                )
        }
        // These two are mutable properties outside the constructor, so they are set after
        // construction; when absent from the JSON, the object's initial value is assigned back
        // unchanged.
        result.cachedCriterionProviderKeys = cachedCriterionProviderKeys
            ?: result.cachedCriterionProviderKeys
        result.lastEvaluation = lastEvaluation ?: result.lastEvaluation
        return result
    }

    /**
     * Always writes all nine properties in the order of options, so anything written here is read
     * back through the all-present branch of fromJson. Passing null throws; callers that need null
     * must wrap this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: FenceFilter?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fence")
        fenceAdapter.toJson(writer, value_.fence)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("filterType")
        stringAdapter.toJson(writer, value_.filterType)
        writer.name("criterionProviderKey")
        stringAdapter.toJson(writer, value_.criterionProviderKey)
        writer.name("fences")
        setOfFenceAdapter.toJson(writer, value_.fences)
        writer.name("spatialObject")
        iSpatialObjectAdapter.toJson(writer, value_.spatialObject)
        writer.name("cachedCriterionProviderKeys")
        mutableSetOfStringAdapter.toJson(writer, value_.cachedCriterionProviderKeys)
        writer.name("lastEvaluation")
        booleanAdapter.toJson(writer, value_.lastEvaluation)
        writer.endObject()
    }
}

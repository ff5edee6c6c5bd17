/*
 * Reads and writes CompositeFilter as a JSON object through Moshi, delegating the operator,
 * strings, child filter list and boolean to adapters obtained from the Moshi instance. fromJson
 * records in a bit mask which of the four constructor arguments were present. It then chooses
 * between the plain constructor and a cached reflective default-argument constructor, and sets
 * lastEvaluation on the result afterwards. toJson writes the same five keys in a fixed order.
 */
package au.com.melmeren.ruleEngine.model.filter.impl

import au.com.melmeren.ruleEngine.model.filter.Filter
import au.com.melmeren.ruleEngine.model.filter.impl.CompositeFilter.Operator
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CompositeFilterJsonAdapter(moshi: Moshi) : JsonAdapter<CompositeFilter>() {

    /**
     * selectName returns these indices, and the branches in fromJson rely on them, so the order
     * matters.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "operator",
        "name",
        "description",
        "filters",
        "lastEvaluation")

    private val operatorAdapter =
        moshi.adapter<Operator>(Operator::class.java, emptySet(), "operator")

    private val stringAdapter =
        moshi.adapter<String>(String::class.java, emptySet(), "name")

    /**
     * Each element is read and written by the adapter Moshi resolves for Filter.
     */
    private val filtersAdapter =
        moshi.adapter<List<Filter>>(Types.newParameterizedType(List::class.java, Filter::class.java),
            emptySet(), "filters")

    private val booleanAdapter =
        moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "lastEvaluation")

    @Volatile
    private var constructorRef: Constructor<CompositeFilter>? = null

    override fun fromJson(reader: JsonReader): CompositeFilter {
        // Bits 0 to 3 stand for operator, name, description and filters; all start set, and each
        // is cleared once its key has been read.
        var constructorMask = -1
        var filterOperator: Operator? = null
        var filterName: String? = null
        var filterDescription: String? = null
        var filters: List<Filter>? = null
        var lastEvaluation: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    filterOperator = operatorAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("operator_", "operator", reader)
                    constructorMask = constructorMask and 0x00000001.inv()
                }
                1 -> {
                    filterName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                    constructorMask = constructorMask and 0x00000002.inv()
                }
                2 -> {
                    filterDescription = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("description", "description", reader)
                    constructorMask = constructorMask and 0x00000004.inv()
                }
                3 -> {
                    filters = filtersAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("filters", "filters", reader)
                    constructorMask = constructorMask and 0x00000008.inv()
                }
                // lastEvaluation is not a constructor argument, so it clears no bit.
                4 -> lastEvaluation = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("lastEvaluation", "lastEvaluation", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Any key outside the options list is skipped, together with its whole value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All four keys present gives -1 and ~15 = -16. For input holding only filters the mask is
        // -9, so the default-argument constructor makes operator fall back to AND, and name and
        // description to their declared defaults.
        val result: CompositeFilter = when (constructorMask) {
            -16 -> CompositeFilter(
                filterOperator as Operator,
                filterName as String,
                filterDescription as String,
                filters as List<Filter>)
            else -> {
                // The parameter list ends with the Int mask and Moshi's marker type so that it
                // matches Kotlin's default-argument constructor; the result is kept in
                // constructorRef.
                val localConstructor: Constructor<CompositeFilter> = constructorRef
                    ?: CompositeFilter::class.java.getDeclaredConstructor(
                        Operator::class.java, String::class.java,
                        String::class.java, List::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }
                localConstructor.newInstance(
                    filterOperator, filterName, filterDescription, filters,
                    constructorMask, null
                )
            }
        }

        // Without the key, the value set at construction stays.
        result.lastEvaluation = lastEvaluation ?: result.lastEvaluation
        return result
    }

    override fun toJson(writer: JsonWriter, value: CompositeFilter?) {
        writer.writeFilter(value)
    }

    private fun JsonWriter.writeFilter(filter: CompositeFilter?) {
        // Writing null is refused; wrap the adapter with nullSafe() to allow it.
        if (filter == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        beginObject()
        name("operator")
        operatorAdapter.toJson(this, filter.operator)
        name("name")
        stringAdapter.toJson(this, filter.name)
        name("description")
        stringAdapter.toJson(this, filter.description)
        name("filters")
        filtersAdapter.toJson(this, filter.filters)
        name("lastEvaluation")
        booleanAdapter.toJson(this, filter.lastEvaluation)
        endObject()
    }

    /**
     * The capacity 37 is the exact length of the returned string.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("CompositeFilter").append(')')
    }
}

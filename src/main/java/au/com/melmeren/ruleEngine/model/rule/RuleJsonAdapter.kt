/*
 * Converts Rule objects to and from JSON with Moshi, handing each field to an adapter that Moshi
 * supplies for its declared type. Reading stores each recognised field and clears a mask bit when
 * actions is present. Once the object closes, the mask picks either the plain constructor or a
 * cached reflective one that supplies the default actions list. Writing emits name, actions and
 * filter in that fixed order.
 */
package au.com.melmeren.ruleEngine.model.rule

import au.com.melmeren.ruleEngine.model.action.Action
import au.com.melmeren.ruleEngine.model.filter.Filter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "NAME_SHADOWING")
class RuleJsonAdapter(moshi: Moshi) : JsonAdapter<Rule>() {
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Rule").append(')')
    }

    /**
     * Key order fixes what selectName returns below: 0 for name, 1 for actions, 2 for filter, and
     * -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "actions", "filter")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val actionsAdapter: JsonAdapter<MutableList<Action>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, Action::class.java),
        emptySet(), "actions")

    private val filterAdapter: JsonAdapter<Filter> = moshi.adapter(Filter::class.java, emptySet(),
        "filter")

    @Volatile
    @Suppress("DEPRECATION")
    private var constructorRef: Constructor<Rule>? = null

    @Suppress("LocalVariableName", "DEPRECATION")
    override fun fromJson(reader: JsonReader): Rule {
        var name: String? = null
        var actions: MutableList<Action>? = null
        var filter: Filter? = null
        // Default mask starting with every bit set; actions, the only defaulted parameter, owns
        // bit 1 because it is the second constructor parameter.
        var i = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = nameAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                1 -> {
                    actions = actionsAdapter.fromJson(reader)
                    if (actions == null) {
                        throw Util.unexpectedNull("actions", "actions", reader)
                    }
                    i = i and 0xfffffffd.toInt()
                }
                2 -> {
                    filter = filterAdapter.fromJson(reader)
                    if (filter == null) {
                        throw Util.unexpectedNull("filter", "filter", reader)
                    }
                }
            }
        }
        reader.endObject()
        // 0xfffffffd means actions was read, so the ordinary constructor is enough; name and
        // filter still throw when absent because they have no default.
        if (i == 0xfffffffd.toInt()) {
            return Rule(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                actions = actions ?: throw NullPointerException("null cannot be cast to non-null type kotlin.collections.MutableList<au.com.melmeren.ruleEngine.model.action.ManageableAction>"),
                filter = filter ?: throw Util.missingProperty("filter", "filter", reader)
            )
        }
        // Reached when actions was absent: an object with only name and filter leaves i at -1, so
        // the constructor builds the ArrayList default in place of the null actions argument, and
        // the trailing null fills the marker slot.
        val ctor = constructorRef ?:
            Rule::class.java.getDeclaredConstructor(String::class.java, MutableList::class.java,
            Filter::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        return ctor.newInstance(name ?: throw Util.missingProperty("name", "name", reader),
                actions, filter ?: throw Util.missingProperty("filter", "filter", reader), i, null)
    }

    @Suppress("NAME_SHADOWING")
    override fun toJson(writer: JsonWriter, value: Rule?) {
        writeRule(writer, value)
    }

    @Suppress("CheckResult")
    fun writeRule(writer: JsonWriter, value_: Rule?) {
        // A null Rule is refused rather than written as JSON null; nullable positions need the
        // adapter wrapped with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("actions")
        actionsAdapter.toJson(writer, value_.actions)
        writer.name("filter")
        filterAdapter.toJson(writer, value_.filter)
        writer.endObject()
    }
}

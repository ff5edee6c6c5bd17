/*
 * Gives Moshi a polymorphic adapter for one base type. Both directions share one label-to-subtype
 * map, inverted for writing. Both also accept JSON null through nullSafe.
 */
package au.com.melmeren.point.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Reads and writes [baseType] as one of its [subtypes], told apart by the label under [labelKey].
 * Reading peeks at the label and hands the object to that subtype's adapter. Writing puts the
 * label in front of the subtype's fields, except for the [selfLabelled] subtypes, whose adapters
 * write the label themselves.
 */
internal class LabelJsonAdapterFactory(
    private val baseType: Class<*>,
    private val labelKey: String,
    private val subtypes: Map<String, Class<*>>,
    private val selfLabelled: Set<Class<*>> = emptySet()
) : JsonAdapter.Factory {

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Returns null for the subtypes themselves, so the subtype adapters fetched below come
        // from Moshi's other factories rather than recursing into this one.
        if (annotations.isNotEmpty() || Types.getRawType(type) != baseType) return null
        val adapters = subtypes.mapValues { moshi.adapter<Any>(it.value, emptySet()) }
        val labels = subtypes.entries.associate { it.value to it.key }

        return object : JsonAdapter<Any>() {
            override fun fromJson(reader: JsonReader): Any? {
                // peekJson reads ahead without moving reader, so the subtype adapter still gets
                // the whole object. The label may sit anywhere in it.
                val peeked = reader.peekJson()
                var label: String? = null
                peeked.beginObject()
                while (label == null && peeked.hasNext()) {
                    if (peeked.nextName() == labelKey) label = peeked.nextString() else peeked.skipValue()
                }
                // A missing label leaves label null, and an unmapped one finds no adapter. Both
                // throw, for example "Unknown geometryType 'SQUARE' at $.geometry".
                val adapter = adapters[label]
                    ?: throw JsonDataException("Unknown $labelKey '$label' at ${reader.path}")
                return adapter.fromJson(reader)
            }

            override fun toJson(writer: JsonWriter, value: Any?) {
                val subtype = value!!.javaClass
                // Looked up by exact runtime class, so a subclass of a mapped subtype has no
                // label.
                val label = labels[subtype]
                    ?: throw IllegalArgumentException("No $labelKey for $subtype")
                val adapter = adapters.getValue(label)
                if (subtype in selfLabelled) {
                    adapter.toJson(writer, value)
                    return
                }
                writer.beginObject()
                writer.name(labelKey).value(label)
                // Flattening merges the subtype adapter's own beginObject and endObject into the
                // open object. The result is one object holding the label and the fields, not a
                // nested object.
                val token = writer.beginFlatten()
                adapter.toJson(writer, value)
                writer.endFlatten(token)
                writer.endObject()
            }

            override fun toString(): String = "LabelJsonAdapter(${baseType.simpleName})"
        }.nullSafe()
    }
}

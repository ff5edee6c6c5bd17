/*
 * Converts AppInfo to and from JSON with Moshi. fromJson matches each name against a fixed table
 * and hands each value to one of three shared adapters. It tracks in a bit mask whether the one
 * defaulted property, sdkVersion, was present. When it was, the plain constructor is called;
 * otherwise a reflective constructor that takes the mask is looked up once, cached, and lets the
 * Kotlin default apply. toJson writes all seven properties in a fixed order.
 */
package au.com.melmeren.point.net.engine

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AppInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppInfo>() {
  /**
   * The index of each name here is the branch number in fromJson's when, and sdkVersion's index 6
   * is also its mask bit, so reordering names means renumbering both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("customerApplicationId",
      "appBuildVersion", "customEventMetaData", "minSdkVersion", "compileSdkVersion",
      "targetSdkVersion", "sdkVersion")

  /**
   * Serves all four non-null String properties; its fromJson can return null for a JSON null,
   * which each caller turns into an unexpectedNull error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "customerApplicationId")

  private val mapAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(),
      "customEventMetaData")

  /**
   * Same String type, used only for minSdkVersion and compileSdkVersion, where a JSON null is kept
   * as null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "minSdkVersion")

  /**
   * Caches the mask-taking constructor after the first reflective lookup; a race between threads
   * at worst repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<AppInfo>? = null

  /**
   * The capacity 29 equals the length of the built string: 20 + 1 + 7 + 1 characters.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("AppInfo").append(')')
  }

  /**
   * Each local starts null so that an absent field can be told apart; a required field that is
   * never seen fails with missingProperty once the object ends.
   */
  override fun fromJson(reader: JsonReader): AppInfo {
    var customerApplicationId: String? = null
    var appBuildVersion: String? = null
    var customEventMetaData: Map<String, String>? = null
    var minSdkVersion: String? = null
    var compileSdkVersion: String? = null
    var targetSdkVersion: String? = null
    var sdkVersion: String? = null
    // Starts with all 32 bits set; only bit 6 can be cleared, when sdkVersion is read.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown names are skipped together with their values, so extra JSON fields do not
          // cause a failure.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          customerApplicationId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "customerApplicationId", "customerApplicationId", reader)
        }
        1 -> {
          appBuildVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appBuildVersion",
              "appBuildVersion", reader)
        }
        2 -> {
          customEventMetaData = mapAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customEventMetaData",
              "customEventMetaData", reader)
        }
        3 -> {
          minSdkVersion = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          compileSdkVersion = nullableStringAdapter.fromJson(reader)
        }
        5 -> {
          targetSdkVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("targetSdkVersion",
              "targetSdkVersion", reader)
        }
        6 -> {
          sdkVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sdkVersion", "sdkVersion",
              reader)
          // Clearing bit 6 (0x40) records that sdkVersion came from the JSON rather than from the
          // default.
          mask = mask and 0x40.inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xffffffbf is -1 with bit 6 cleared, so equality means sdkVersion was read and the cast
    // below succeeds; JSON without sdkVersion leaves the mask at 0xffffffff and takes the else
    // branch.
    if (mask == 0xffffffbf.toInt()) {
      return AppInfo(
      customerApplicationId = customerApplicationId ?: throw Util.missingProperty("customerApplicationId",
          "customerApplicationId", reader),
      appBuildVersion = appBuildVersion ?: throw Util.missingProperty("appBuildVersion", "appBuildVersion",
          reader),
      customEventMetaData = customEventMetaData ?: throw Util.missingProperty("customEventMetaData",
          "customEventMetaData", reader),
      minSdkVersion = minSdkVersion,
      compileSdkVersion = compileSdkVersion,
      targetSdkVersion = targetSdkVersion ?: throw Util.missingProperty("targetSdkVersion", "targetSdkVersion",
          reader),
      sdkVersion = sdkVersion as String
      )
    }
    else {
      // Some defaulted properties were absent; the synthetic constructor fills them in from the mask.
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<AppInfo>? = this.constructorRef
      if (localConstructor == null) {
        // The parameters are the seven properties in declaration order, then the Int mask and the
        // marker type; Kotlin's default-argument constructor replaces each defaulted parameter
        // whose mask bit is set.
        localConstructor = AppInfo::class.java.getDeclaredConstructor(
              String::class.java,
              String::class.java,
              Map::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // The required properties are still checked here; sdkVersion is passed as null and replaced
      // by its default because bit 6 is still set.
      return localConstructor!!.newInstance(
          customerApplicationId ?: throw Util.missingProperty("customerApplicationId",
              "customerApplicationId", reader),
          appBuildVersion ?: throw Util.missingProperty("appBuildVersion", "appBuildVersion", reader),
          customEventMetaData ?: throw Util.missingProperty("customEventMetaData", "customEventMetaData",
              reader), minSdkVersion, compileSdkVersion, targetSdkVersion ?: throw Util.missingProperty("targetSdkVersion",
              "targetSdkVersion", reader), sdkVersion, mask,
          /* DefaultConstructorMarker */ null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // minSdkVersion and compileSdkVersion go through nullableStringAdapter, so a null value there
    // does not throw.
    writer.beginObject()
    writer.name("customerApplicationId")
    stringAdapter.toJson(writer, value_.customerApplicationId)
    writer.name("appBuildVersion")
    stringAdapter.toJson(writer, value_.appBuildVersion)
    writer.name("customEventMetaData")
    mapAdapter.toJson(writer, value_.customEventMetaData)
    writer.name("minSdkVersion")
    nullableStringAdapter.toJson(writer, value_.minSdkVersion)
    writer.name("compileSdkVersion")
    nullableStringAdapter.toJson(writer, value_.compileSdkVersion)
    writer.name("targetSdkVersion")
    stringAdapter.toJson(writer, value_.targetSdkVersion)
    writer.name("sdkVersion")
    stringAdapter.toJson(writer, value_.sdkVersion)
    writer.endObject()
  }
}

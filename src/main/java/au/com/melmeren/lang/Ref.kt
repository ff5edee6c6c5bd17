/*
 * A settable holder that lets a callee pass a value back.
 */
package au.com.melmeren.lang

/**
 * A mutable box holding one value, e.g. a flag a callback sets to stop an enumeration.
 */
open class Ref<T>(private var value: T) {

    fun get(): T = value

    fun set(value: T) {
        this.value = value
    }
}

package au.com.melmeren.lang

/**
 * Another name for [Ref], so a holder can be passed wherever a Ref is expected.
 */
class ValueHolder<T>(value: T) : Ref<T>(value)

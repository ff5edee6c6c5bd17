package au.com.melmeren.lang.exception

/**
 * Thrown by an operation the type does not support.
 */
class NotSupportedException : RuntimeException()

/*
 * Random UUID strings as ids; both methods behave the same.
 */
package au.com.melmeren.util.id

import java.util.UUID

/**
 * Makes fresh unique ids for models.
 */
class IdGenerator {

    fun generate(): String = UUID.randomUUID().toString()

    fun generateId(): String = generate()
}

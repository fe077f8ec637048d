/*
 * Wraps a Java class as a KClass; equality and hashing go through the java mapping, so a primitive
 * class and its wrapper compare equal.
 */
package reflect.internal

import reflect.java
import stdlib.types.KClass

class ClassReference(override val jClass: Class<*>) : KClassSource, KClass<Any> {

    override fun equals(other: Any?): Boolean = other is ClassReference && this.java == other.java
    override fun hashCode(): Int = this.java.hashCode()
    override fun toString(): String = "$jClass (Kotlin reflection is not available)"
}

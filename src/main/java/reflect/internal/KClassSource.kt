package reflect.internal

/**
 * A class reference backed by a Java class; `KClass<T>.java` reads [jClass] from it.
 */
interface KClassSource {
    val jClass: Class<*>
}

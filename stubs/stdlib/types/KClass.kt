package stdlib.types

/**
 * Stand-in for the runtime's class-reference type (not served as a package of this name): the
 * marker type that reflect.internal.ClassReference implements and `KClass<T>.java` extends.
 */
interface KClass<T : Any>

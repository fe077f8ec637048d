package reflect

import reflect.internal.KClassSource
import stdlib.types.KClass

/**
 * Returns the Java wrapper class for a primitive class, for example `int` maps to [java.lang.Integer].
 * For non-primitive classes, returns the underlying Java class.
 */
public val <T : Any> KClass<T>.java: Class<T>
    get() {
        // Any KClass that is not a KClassSource throws ClassCastException here.
        val jClass = (this as KClassSource).jClass
        if (!jClass.isPrimitive) return jClass as Class<T>
        // Each primitive name maps to its boxed class, so the class for int yields
        // java.lang.Integer and void yields Void. An unrecognised primitive name falls back to
        // jClass itself.
        @Suppress("UNCHECKED_CAST")
        when (jClass.name) {
            "boolean" -> return Boolean::class.javaObjectType as Class<T>
            "char" -> return Char::class.javaObjectType as Class<T>
            "byte" -> return Byte::class.javaObjectType as Class<T>
            "short" -> return Short::class.javaObjectType as Class<T>
            "int" -> return Int::class.javaObjectType as Class<T>
            "float" -> return Float::class.javaObjectType as Class<T>
            "long" -> return Long::class.javaObjectType as Class<T>
            "double" -> return Double::class.javaObjectType as Class<T>
            "void" -> return Void::class.javaObjectType as Class<T>
            else -> return jClass as Class<T>
        }
    }

package app.util

import kotlin.reflect.KClass

/**
 * Primitive classes are mapped to their boxed wrappers, e.g. Int::class gives java.lang.Integer
 * rather than int. All other classes come back unchanged.
 */
fun <T : Any> KClass<T>.getJavaClass(): Class<T> {
    //Get the Java class this KClass stands for
    val javaPrimitive = this.java

    if (!javaPrimitive.isPrimitive) {
        //If is not a primitive java type don't map it.
        return javaPrimitive
    }

    //Map the java primitive type to java not primitive object.
    return when (javaPrimitive.name) {
        "int" -> Int::class.javaObjectType
        "boolean" -> Boolean::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "char" -> Char::class.javaObjectType
        "short" -> Short::class.javaObjectType
        "double" -> Double::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "void" -> Void::class.java
        else -> javaPrimitive
    } as Class<T>
}

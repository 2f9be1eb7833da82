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
        return javaPrimitive as Class<T>
    }

    //Map the java primitive type to java not primitive object.
    return when (javaPrimitive.name) {
        "int" -> java.lang.Integer::class.java
        "boolean" -> java.lang.Boolean::class.java
        "byte" -> java.lang.Byte::class.java
        "char" -> java.lang.Character::class.java
        "short" -> java.lang.Short::class.java
        "double" -> java.lang.Double::class.java
        "float" -> java.lang.Float::class.java
        "long" -> java.lang.Long::class.java
        "void" -> Void::class.java
        else -> javaPrimitive as Class<T>
    } as Class<T>
}

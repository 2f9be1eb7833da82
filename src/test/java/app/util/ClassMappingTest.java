package app.util;

import static org.junit.Assert.assertEquals;

import kotlin.jvm.JvmClassMappingKt;
import org.junit.Test;

public class ClassMappingTest {
    private static Class<?> map(Class<?> type) {
        return ClassMappingKt.getJavaClass(JvmClassMappingKt.getKotlinClass(type));
    }

    @Test
    public void primitivesMapToTheirBoxesAndOthersStay() {
        Class<?>[][] pairs = {
                {int.class, Integer.class}, {boolean.class, Boolean.class}, {byte.class, Byte.class},
                {char.class, Character.class}, {short.class, Short.class}, {double.class, Double.class},
                {float.class, Float.class}, {long.class, Long.class}, {void.class, Void.class},
                {String.class, String.class},
        };
        for (Class<?>[] pair : pairs) {
            assertEquals(pair[1], map(pair[0]));
        }
    }
}

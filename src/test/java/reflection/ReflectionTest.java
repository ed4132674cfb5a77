/*
 * Checks the Reflection helpers: calling a public method by name and parameter types on an
 * instance, on a given class with a target, or statically by class name, with primitive results
 * returned boxed, and every failure returned as null instead of an exception.
 */
package reflection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ReflectionTest {

    @Test
    public void invokesPublicMethodsByName() {
        List<String> list = new ArrayList<>();
        assertEquals(true, Reflection.invokeMethod(list, "add", new Class[] {Object.class}, "a"));
        // Primitive results come back boxed: size gives Integer 1, and parseInt gives 42.
        assertEquals(1, Reflection.invokeMethod(list, "size", new Class[0]));
        assertEquals("abcdef", Reflection.invokeOnClass(String.class, "concat", "abc", new Class[] {String.class}, "def"));
        assertEquals(42, Reflection.invokeStaticByName("java.lang.Integer", "parseInt", new Class[] {String.class}, "42"));
    }

    @Test
    public void anyFailureGivesNull() {
        // A null target also gives null, not a NullPointerException.
        assertNull(Reflection.invokeMethod(null, "size", new Class[0]));
        assertNull(Reflection.invokeMethod("abc", "noSuchMethod", new Class[0]));
        // Wrong argument type, a method that throws, a non-public method, an unknown class.
        assertNull(Reflection.invokeMethod("abc", "concat", new Class[] {String.class}, 5));
        assertNull(Reflection.invokeStaticByName("java.lang.Integer", "parseInt", new Class[] {String.class}, "x"));
        assertNull(Reflection.invokeMethod(new ArrayList<>(), "grow", new Class[] {int.class}, 10));
        assertNull(Reflection.invokeStaticByName("no.such.Clazz", "run", new Class[0]));
    }
}

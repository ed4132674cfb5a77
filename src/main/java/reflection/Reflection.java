/*
 * Calls public methods by name through reflection. Every failure, whether null input, a missing
 * class or method, unsuitable arguments or an exception thrown by the target, becomes a null
 * return, which looks the same as a method returning null or void.
 */
package reflection;

import java.lang.reflect.Method;

public class Reflection {

    public static Object invokeMethod(Object obj, String methodName, Class params[], Object... argVals) {
        if (obj == null || methodName == null) {
            return null;
        }
        try {
            return invokeOnClass(obj.getClass(), methodName, obj, params, argVals);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * getMethod finds only public methods, inherited ones included; a null obj suits static
     * methods, as invokeStaticByName passes.
     */
    public static Object invokeOnClass(Class clazz, String methodName, Object obj, Class params[], Object... argVals) {
        if (clazz == null || methodName == null) {
            return null;
        }
        try {
            Method method = clazz.getMethod(methodName, params);

            if (method == null) {
                return null;
            }

            return method.invoke(obj, argVals);
        } catch (Exception ex) {
            return null;
        }
    }

    public static Object invokeStaticByName(String clazzName, String methodName, Class params[], Object... argVals) {
        try {
            Class clazz = Class.forName(clazzName);
            return invokeOnClass(clazz, methodName, null, params, argVals);
        } catch (Exception ex) {
            return null;
        }
    }
}

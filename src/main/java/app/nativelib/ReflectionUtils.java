/*
 * Reflection helpers that find a field or method by walking from an object's runtime class up
 * through its superclasses and make it accessible. prependArrayField uses findField to read an
 * object-array field and replace it with a new, larger array whose first slots hold the given
 * elements.
 */
package app.nativelib;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ReflectionUtils {
    /**
     * The field must hold a non-null object array, and each element of args must fit its component
     * type or the array copy throws. For example, an old value of [a, b] with args [x] becomes [x,
     * a, b].
     */
    public static void prependArrayField(Object classObject, String totalBinaryName, Object[] args) throws IllegalAccessException, NoSuchFieldException {// inserts args before the existing contents of the array field
        final Field[] declaredFields = new Field[1];
        declaredFields[0] = ReflectionUtils.findField(classObject, totalBinaryName);
        final Object item = declaredFields[0].get(classObject);
        final Class<?> componentType = ((Object[]) item).getClass().getComponentType();
        final int length = ((Object[]) item).length;
        final Object instance = Array.newInstance(componentType, length + args.length);
        System.arraycopy(args, 0, instance, 0, args.length);
        System.arraycopy(item, 0, instance, args.length, length);
        declaredFields[0].set(classObject, instance);
    }

    public static Field findField(final Object classObject, final String fieldName) throws NoSuchFieldException {// looks up the field in the class or its superclasses
        Class<?> declaredClass = classObject.getClass();
        // The walk stops after Object, whose superclass is null, and then falls through to the
        // exception below.
        while (declaredClass!=null) {
            try {
                final Field declaredField = declaredClass.getDeclaredField(fieldName);
                if (!declaredField.isAccessible()) {
                    declaredField.setAccessible(true);
                }
                return declaredField;
            } catch (final NoSuchFieldException ex) {
                declaredClass = declaredClass.getSuperclass(); //查询父类，找不到再向上查询
            }
        }
        throw new NoSuchFieldException("Field " + fieldName + " not found in " + classObject.getClass());
    }
    /**
     * Parameter types must match the declaration exactly, because getDeclaredMethod is used on
     * each class in the chain.
     */
    public static Method findMethod(final Object classObject, final String methodName, final Class<?>... parameterTypes) throws NoSuchMethodException {// looks up the method in the class or its superclasses
        Class<?> declaredClass = classObject.getClass();
        while (declaredClass!=null) {
            try {
                final Method declaredMethod = declaredClass.getDeclaredMethod(methodName, (Class<?>[])parameterTypes);
                if (!declaredMethod.isAccessible()) {
                    declaredMethod.setAccessible(true);
                }
                return declaredMethod;
            } catch (final NoSuchMethodException ex) {
                declaredClass = declaredClass.getSuperclass(); //查询父类，找不到再向上查询
            }
        }
        throw new NoSuchMethodException("Method " + methodName + " with parameters " + Arrays.asList((Object[])parameterTypes) + " not found in " + classObject.getClass());
    }
}

/*
 * Thin reflection helpers that report failed lookups as checked exceptions; getClass initializes
 * the class, as Class.forName does.
 */
package com.pridalio.android.util;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

public final class Reflect {

    private Reflect() {

    }

    @NonNull
    public static Class<?> getClass(@NonNull String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

    /**
     * Finds a field declared by the class itself, of any visibility, and makes it accessible.
     */
    @NonNull
    public static Field getField(@NonNull Class<?> clazz, @NonNull String name) throws NoSuchFieldException {
        // Finds only fields the class declares itself; an inherited field throws
        // NoSuchFieldException.
        final Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static int getInt(@NonNull Object target, @NonNull Field field) throws IllegalAccessException {
        // target is ignored for a static field; byte, short and char fields widen to int.
        return field.getInt(target);
    }
}

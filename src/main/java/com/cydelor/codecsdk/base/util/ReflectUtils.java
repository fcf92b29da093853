package com.cydelor.codecsdk.base.util;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Calls a static method by class and method name; null when it is not there or fails.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] types, Object... args) {
        try {
            Method method = Class.forName(className).getMethod(methodName, types);
            return method.invoke(null, args);
        } catch (Exception e) {
            Log.w("ReflectUtils", "invoke " + className + "." + methodName + " failed: " + e);
            return null;
        }
    }
}

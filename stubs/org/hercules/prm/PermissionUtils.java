// Stand-in for the hercules permission helper's utilities: the request state of a permission and
// the reflective call of a target's annotated method.
package org.hercules.prm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class PermissionUtils {

    /** Denied, and the system no longer asks (asked before, no rationale): a guide is needed. */
    public static final int STATE_DENIED_FOR_GOOD = 0;
    /** Granted. */
    public static final int STATE_GRANTED = 1;
    /** Not granted, and the system can still ask. */
    public static final int STATE_CAN_ASK = 2;

    private static final String FILE = "hercules_permissions";

    private PermissionUtils() {
    }

    /** The request state of one permission (STATE_*). */
    public static int getRequestState(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return STATE_GRANTED;
        }
        boolean askedBefore = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
                .getBoolean(permission, false);
        if (askedBefore && context instanceof Activity
                && !((Activity) context).shouldShowRequestPermissionRationale(permission)) {
            return STATE_DENIED_FOR_GOOD;
        }
        return STATE_CAN_ASK;
    }

    /** Records that the system was asked for these permissions. */
    static void markRequested(Context context, String[] permissions) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
    }

    /**
     * Calls each method of the target (and its superclasses) that carries the annotation. A method
     * may take (), (arg), (int requestCode) or (int requestCode, arg); others are skipped.
     */
    public static void invokeAnnotated(Object target, int requestCode, Class<? extends Annotation> annotation,
            Object arg) {
        if (target == null || annotation == null) {
            return;
        }
        Set<String> called = new HashSet<>();
        for (Class<?> type = target.getClass(); type != null && type != Object.class;
                type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (!method.isAnnotationPresent(annotation)) {
                    continue;
                }
                // An overridden method is called once, in its most derived form.
                if (!called.add(method.getName() + Arrays.toString(method.getParameterTypes()))) {
                    continue;
                }
                Object[] args = arguments(method.getParameterTypes(), requestCode, arg);
                if (args == null) {
                    continue;
                }
                method.setAccessible(true);
                try {
                    method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new IllegalStateException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static Object[] arguments(Class<?>[] types, int requestCode, Object arg) {
        if (types.length == 0) {
            return new Object[0];
        }
        if (types.length == 1) {
            if (types[0] == int.class) {
                return new Object[]{requestCode};
            }
            return accepts(types[0], arg) ? new Object[]{arg} : null;
        }
        if (types.length == 2 && types[0] == int.class && accepts(types[1], arg)) {
            return new Object[]{requestCode, arg};
        }
        return null;
    }

    private static boolean accepts(Class<?> type, Object arg) {
        return !type.isPrimitive() && (arg == null || type.isInstance(arg));
    }
}

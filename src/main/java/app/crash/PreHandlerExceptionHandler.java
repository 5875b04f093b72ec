/*
 * Passes an uncaught exception on to the thread's pre-handler, but only on Android 8.0 and 8.1
 * (API 26 and 27), by looking up the getter through reflection. handleException checks the SDK
 * range, asks findPreHandler for the cached Method, invokes it, and forwards the current thread
 * and throwable to the result when it is an UncaughtExceptionHandler.
 */
package app.crash;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import exceptions.UncaughtHandler;

import context.AbstractExceptionHandler;
import context.ErrorContext;

/**
 * Calls the {@link Thread#getUncaughtExceptionPreHandler()} if API >= 26 && API < 28.
 */
public final class PreHandlerExceptionHandler extends AbstractExceptionHandler
        implements UncaughtHandler {

    // Holds "this" until the lookup has run, then the found method or null
    private volatile Object _preHandler = this;

    public PreHandlerExceptionHandler() {
        super(UncaughtHandler.KEY);
    }

    /**
     * The field holds "this" until the first lookup because null already means "looked up, not
     * found". Threads racing past that check each repeat the same lookup and write the same
     * outcome to the volatile field.
     */
    private Method findPreHandler() {
        Object result = _preHandler;
        if (result != this) return (Method) result;
        try {
            result = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // The method is invoked with a null receiver and setAccessible is never called, so
            // anything other than public static is treated as absent.
            boolean valid = Modifier.isPublic(((Method) result).getModifiers())
                    && Modifier.isStatic(((Method) result).getModifiers());
            if (!valid) result = null;
        } catch (Throwable ignored) {
            result = null;
        }
        _preHandler = result;
        return (Method) result;
    }

    @Override public void handleException(ErrorContext context, Throwable throwable)
            throws IllegalAccessException, InvocationTargetException {
        boolean condition = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
        if (!condition) return;
        Method preHandler = findPreHandler();
        // Failures thrown by invoke propagate out of handleException, as its throws clause
        // declares.
        Object result = preHandler != null ? preHandler.invoke(null) : null;
        Thread.UncaughtExceptionHandler preTerminator =
                result instanceof Thread.UncaughtExceptionHandler
                        ? (Thread.UncaughtExceptionHandler) result
                        : null;
        // When the getter returns null, instanceof fails and no pre-handler is called.
        if (preTerminator != null)
            preTerminator.uncaughtException(Thread.currentThread(), throwable);
    }
}

/*
 * Sends messages to Android's log, tagged with the caller's simple class name. The level methods
 * fill placeholders through format and pass a trailing Throwable argument as the entry's cause.
 * The WithCause variants log their message unformatted.
 */
package com.mimerel.blockchain.mobile.android.uefa.helpers;

import android.util.Log;

/**
 * Thin static wrapper around android.util.Log, tagged with the calling class. Messages may hold
 * "{}" or "%1s"-style placeholders; a trailing Throwable argument is logged as the cause.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void logDebug(Class<?> source, String message, Object... args) {
        Log.d(tag(source), format(message, args), cause(args));
    }

    public static void logInfo(Class<?> source, String message, Object... args) {
        Log.i(tag(source), format(message, args), cause(args));
    }

    public static void logWarning(Class<?> source, String message, Object... args) {
        Log.w(tag(source), format(message, args), cause(args));
    }

    public static void logError(Class<?> source, String message, Object... args) {
        Log.e(tag(source), format(message, args), cause(args));
    }

    public static void logWarningWithCause(Class<?> source, Throwable cause, String message) {
        Log.w(tag(source), message, cause);
    }

    public static void logErrorWithCause(Class<?> source, Throwable cause, String message) {
        Log.e(tag(source), message, cause);
    }

    private static String tag(Class<?> source) {
        return source == null ? "AppLogger" : source.getSimpleName();
    }

    /**
     * Only the last argument counts as a cause; a Throwable anywhere else is treated as an
     * ordinary value.
     */
    private static Throwable cause(Object[] args) {
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            return (Throwable) args[args.length - 1];
        }
        return null;
    }

    private static String format(String message, Object[] args) {
        if (message == null || args == null || args.length == 0) {
            return message;
        }
        // The cause does not fill a placeholder. If it is the only argument, the message is
        // returned untouched.
        int count = cause(args) != null ? args.length - 1 : args.length;
        if (count == 0) {
            return message;
        }
        StringBuilder out = new StringBuilder();
        int from = 0;
        int used = 0;
        int at;
        // Fills "{}" markers from left to right; leftover markers stay literal and surplus
        // arguments are dropped. For example, "a {} b {}" with arguments (1, exception) gives
        // count 1 and the result "a 1 b {}".
        while (used < count && (at = message.indexOf("{}", from)) >= 0) {
            out.append(message, from, at).append(args[used++]);
            from = at + 2;
        }
        out.append(message.substring(from));
        if (used > 0) {
            return out.toString();
        }
        // Runs only when no "{}" was filled, so "%s"-style messages go to String.format. A format
        // error, such as a missing argument, returns the raw message instead.
        try {
            Object[] formatArgs = new Object[count];
            System.arraycopy(args, 0, formatArgs, 0, count);
            return String.format(message, formatArgs);
        } catch (RuntimeException e) {
            return message;
        }
    }
}

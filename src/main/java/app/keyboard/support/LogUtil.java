/*
 * Writes log entries at debug level under a tag made of a fixed prefix plus the caller's logType.
 * Errors carry the full stack trace, rendered as text by getStackTrace.
 */
package app.keyboard.support;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtil {
    public static void logError(String logType, String errorMessage, Exception ex) {
        Log.d("pakplagetypelog_"+logType, errorMessage + ": "+getStackTrace(ex));
    }

    public static void logDebug(String logType, String message) {
        Log.d("pakplagetypelog_" + logType, message);
    }

    public static String getStackTrace(final Throwable throwable) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw, true);
        throwable.printStackTrace(pw);
        return sw.getBuffer().toString();
    }
}

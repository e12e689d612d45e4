/*
 * Static Android log facade: every public d/e/w/i entry, with an explicit tag or the shared
 * current tag, goes through one private level helper that checks the shared enable flag, formats
 * the message and prefixes the caller's class, method and line taken from the thread stack trace.
 * The tag and flag are static state shared by all callers, so setTag and setEnabled affect every
 * later call from anywhere.
 */
package com.pelnenix.sdk.log;

import android.util.Log;

import java.util.Locale;

public class Logger {
	/**
	 * Stack index of the code that called a public method: the frames of addStackInformation,
	 * formatLogMessage, one level helper, one public entry and the runtime's own frames sit above
	 * it, so adding or removing a wrapper layer shifts the right index.
	 */
	private static final int CALL_METHOD_INDEX = 6;

	private static boolean isLogEnabled = true;
	private static String currentTag = "";

	public static void setTag(String tag) {
		currentTag = tag;
	}

	public static void setEnabled(boolean isEnabled) {
		isLogEnabled = isEnabled;
	}

	private static boolean isLogEnabled() {
		return isLogEnabled;
	}
	
	private static void dLog(String tag, String logMsg, Object... args) {
		if(isLogEnabled()) {
			Log.d(tag, formatLogMessage(logMsg, args));
		}
	}

	private static void eLog(String tag, String logMsg, Object... args) {
		if(isLogEnabled()) {
			Log.e(tag, formatLogMessage(logMsg, args));
		}
	}

	private static void wLog(String tag, String logMsg, Object... args) {
		if(isLogEnabled()) {
			Log.w(tag, formatLogMessage(logMsg, args));
		}
	}

	private static void iLog(String tag, String logMsg, Object... args) {
		if(isLogEnabled()) {
			Log.i(tag, formatLogMessage(logMsg, args));
		}
	}


	public static void dTag(String tag, String logMsg, Object... args) {
		dLog(tag, logMsg, args);
	}

	public static void iTag(String tag, String logMsg, Object... args) {
		iLog(tag, logMsg, args);
	}

	public static void eTag(String tag, String logMsg, Object... args) {
		eLog(tag, logMsg, args);
	}

	public static void wTag(String tag, String logMsg, Object... args) {
		wLog(tag, logMsg, args);
	}

	public static void d(String logMsg, Object... args) {
		dLog(currentTag, logMsg, args);
    }

	public static void e(String logMsg, Object... args) {
		eLog(currentTag, logMsg, args);
	}

	public static void w(String logMsg, Object... args) {
		wLog(currentTag, logMsg, args);
	}

	public static void i(String logMsg, Object... args) {
		iLog(currentTag, logMsg, args);
	}

	public static void d(String logMsg) {
		dLog(currentTag, logMsg);
	}

	public static void e(String logMsg) {
		eLog(currentTag, logMsg);
	}

	public static void w(String logMsg) {
		wLog(currentTag, logMsg);
	}

	public static void i(String logMsg) {
		iLog(currentTag, logMsg);
	}

	public static void d() {
		dLog(currentTag, null);
	}

	public static void e() {
		eLog(currentTag, null);
	}

	public static void w() {
		wLog(currentTag, null);
	}

	public static void i() {
		iLog(currentTag, null);
	}

	private static String formatLogMessage(String logMsg, Object... args) {
		String formatted = null;

		// A null message, as sent by the no-argument d(), e(), w() and i(), yields only the
		// location prefix, e.g. "[MainActivity:onCreate:42]".
		if (logMsg != null) {
			// Without args the message is used verbatim, so a literal '%' is not parsed; with
			// args, e.g. ("count %d", 3), it becomes "count 3".
			if (args.length > 0) {
				formatted = String.format(logMsg, args);
			} else {
				formatted = logMsg;
			}
		}

		return addStackInformation(formatted, CALL_METHOD_INDEX);
	}

	private static String addStackInformation(String userLogMsg, int stackLevel) {
		try {
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			StackTraceElement ste = stackTrace[stackLevel];

			// Keeps only the text after the last dot, so a nested class stays as Outer$Inner.
			String innerClass = ste.getClassName().substring(ste.getClassName().lastIndexOf('.') + 1);
			if (userLogMsg == null) {
				return String.format(Locale.US, "[%s:%s:%d]", innerClass, ste.getMethodName(), ste.getLineNumber());
			} else {
				return String.format(Locale.US, "[%s:%s:%d] %s", innerClass, ste.getMethodName(), ste.getLineNumber(),userLogMsg);
			}
		} catch (IndexOutOfBoundsException ex) {
			// If the stack is shallower than the index, the unprefixed message is still logged at
			// error level before the exception is rethrown.
			Log.e(currentTag, userLogMsg);
			throw ex;
		}
	}
}

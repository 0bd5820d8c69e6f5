/*
 * Forwards tagged warnings and errors to android.util.Log unchanged; no other log levels are
 * offered here.
 */
package com.telvinix.diag;

/** The game's logging entry point; hands on to android.util.Log. */
public final class Log {

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
	}
}

/*
 * Uncaught-exception handler that builds a plain-text crash report, writes it through
 * SkinResources to a fixed file on external storage, and then passes the same thread and throwable
 * to whichever default handler was installed when this instance was created. The report holds the
 * throwable's message, each stack frame as class.method(file:line), and the message and frames of
 * its direct cause only; deeper causes are not walked.
 */
package com.fenvavia.xinshoushu.exceptions;

import android.os.Environment;

import com.fenvavia.xinshoushu.listeners.CrashListener;
import com.fenvavia.xinshoushu.resources.SkinResources;

public final class CrashLogger implements Thread.UncaughtExceptionHandler {

	/**
	 * Computed once when the class loads, from the external storage root at that moment.
	 */
	private static final String CRASH_LOG_PATH = Environment
			.getExternalStorageDirectory() + "/AnySign/lastCrash.txt";

	private CrashListener listener;

	/**
	 * The handler that was the default when this one was made; the crash is handed on to it.
	 */
	private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	private CrashListener getListener() {
		return this.listener;
	}

	private void setListener(CrashListener listener) {
		this.listener = listener;
	}

	/**
	 * The message is followed by the first frame with no line break between them, and "Caused by:"
	 * is likewise joined straight onto the last frame.
	 */
	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		String output = "";
		output += ex.getMessage();
		for (StackTraceElement e : ex.getStackTrace()) {
			output += ("at:" + e.getClassName() + "." + e.getMethodName()
					+ "(" + e.getFileName() + ":" + e.getLineNumber() + ")\n");
		}
		output += ("Caused by:");
		if (ex.getCause() != null) {
			output += (ex.getCause().getMessage() + "\n");
			for (StackTraceElement e : ex.getCause().getStackTrace())
				output += ("at:" + e.getClassName() + "." + e.getMethodName()
						+ "(" + e.getFileName() + ":" + e.getLineNumber() + ")\n");
		} else
			output += ("null pointer exception");

		SkinResources.writeBytesToFile(output.getBytes(), CRASH_LOG_PATH);
		if(this.listener != null){
			CrashListener crashListener = this.listener;
		}
		// Handing the crash on keeps the earlier default behaviour; if no default existed at
		// construction, nothing further happens here.
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}

}

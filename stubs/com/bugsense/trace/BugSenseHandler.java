package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the BugSense crash-report service, which is not reached from here: setup keeps
 * the key and logs each uncaught exception before handing it on to the handler that was there.
 */
public class BugSenseHandler {
	private static final String TAG = "BugSense";
	private static String sApiKey;

	private BugSenseHandler() {
	}

	public static synchronized void setup(final Context pContext, final String pApiKey) {
		final boolean installed = sApiKey != null;
		sApiKey = pApiKey;
		if (installed) return;
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(final Thread pThread, final Throwable pThrowable) {
				Log.e(TAG, "Uncaught exception in " + pThread.getName() + " (key " + sApiKey + ")", pThrowable);
				if (previous != null) previous.uncaughtException(pThread, pThrowable);
			}
		});
	}
}

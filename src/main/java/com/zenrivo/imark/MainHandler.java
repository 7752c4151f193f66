/*
 * Lazily creates one main-looper handler and one handler on a started "work" thread; each is kept
 * and reused, and the synchronized getters keep concurrent first calls from making two.
 */
package com.zenrivo.imark;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The main-thread handler, and one background thread for file and database work.
 */
public class MainHandler {

	private static Handler mainHandler;

	private static Handler workHandler;

	public static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	public static synchronized Handler getWorkHandler() {
		if (workHandler == null) {
			HandlerThread thread = new HandlerThread("work");
			// Started before getLooper, which otherwise returns null.
			thread.start();
			workHandler = new Handler(thread.getLooper());
		}
		return workHandler;
	}
}

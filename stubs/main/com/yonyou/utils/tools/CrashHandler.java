// Stand-in for the crash-log helper of the utilities library (not served here): writes an uncaught exception to a log file.
package com.yonyou.utils.tools;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler instance = new CrashHandler();

	private Context context;

	private Thread.UncaughtExceptionHandler previous;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable error) {
		try {
			PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true));
			out.println(System.currentTimeMillis() + " " + thread.getName());
			error.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			// The log is best effort; the previous handler still runs.
		}
		if (previous != null) {
			previous.uncaughtException(thread, error);
		}
	}
}

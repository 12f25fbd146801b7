/*
 * Static logging helpers that write to Android Log only while isShow is true. The head-based
 * i/w/e/d methods also pass each message to a shared listener. IniteWriteLog opens a writer on a
 * log file and installs a listener that appends lines to it; stopWriteLog closes that writer and
 * removes the listener. Before IniteWriteLog, and after stopWriteLog, messages reach Log only.
 */
package com.Player.Source;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogOut {
	/**
	 * One switch for every method here: when false, nothing reaches Log or the file listener.
	 */
	public static boolean isShow=true;
	public static String DEFULT="NewLivePlayer.jar";
	public static String defultString="keymatch";
	/**
	 * The Context overloads tag each message with the caller class's simple name and never reach
	 * the file listener.
	 */
	public static void LogWarring(Context context,String warring){
		if (isShow) {
			Log.w(context.getClass().getSimpleName(), warring);
		}
	}
	public static void e(Context context,String warring){
		if (isShow) {
			Log.e(context.getClass().getSimpleName(), warring);
		}
	}
	public static void d(Context context,String warring){
		if (isShow) {
			Log.d(context.getClass().getSimpleName(), warring);
		}
	}
	public static void i(Context context,String warring){
		if (isShow) {
			Log.i(context.getClass().getSimpleName(), warring);
		}
	}
	/**
	 * Set by IniteWriteLog and cleared by stopWriteLog. Only the head-based i, w, e and d methods
	 * forward to it.
	 */
	public static LogLisenter logLisenter;

	public static OutputStreamWriter outputStreamWriter;
	
	public static void IniteWriteLog(Context context){
		IniteWriteLog(context, null);
	}
	
	@SuppressLint({ "SdCardPath", "SimpleDateFormat" })
	public static void IniteWriteLog(Context context,File logFile){
		try {
			// An existing file is reopened with FileOutputStream without the append flag, so its
			// old contents are replaced. A null or missing file falls through to a new timestamped
			// file under the package folder.
			if (logFile!=null && logFile.exists()) {
				outputStreamWriter=new OutputStreamWriter(new FileOutputStream(logFile));
			} else {
				String Path="/sdcard/"+context.getPackageName()+"/";
				File file=new File(Path);
				if (!file.exists()) {
					file.mkdir();
				}
				File[] files=file.listFiles();
				// remove empty log files left from earlier sessions
				if (files!=null && files.length >0) {
					for (File logfilesFile : files) {
						if (logfilesFile.length()==0) {
							logfilesFile.delete();
						}
					}
				}
				// The pattern ends in "ssss", so seconds are padded to four digits (7 seconds
				// becomes "0007"). File names are 16 digits plus ".log".
				Path=Path+ new SimpleDateFormat("yyyyMMddHHmmssss").format(new Date(System.currentTimeMillis())) + ".log";
				logFile=new File(Path);
				outputStreamWriter=new OutputStreamWriter(new FileOutputStream(logFile));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The listener is installed even when opening failed. Its null check on the writer then
		// turns every write into a no-op.
		logLisenter=new LogLisenter() {
			@Override
			public void OnLogLisenter(int Color, String TAG, String logs) {
				try {
					// The colour argument is ignored here. Lines are appended to the writer's
					// buffer, and stopWriteLog's close is what reliably pushes them to the file.
					if (outputStreamWriter != null && !TextUtils.isEmpty(logs)) {
						outputStreamWriter.append(TAG + "----->" + logs + "\n");
					}
				} catch (IOException e) {
					if (outputStreamWriter!=null) {
						try {
							outputStreamWriter.close();
						} catch (IOException ie) {
							ie.printStackTrace();
						}
					}
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * This only acts when both the listener and the writer are set. With a null writer, the
	 * listener stays installed.
	 */
	public static void stopWriteLog(){
		if (logLisenter!=null) {
			if (outputStreamWriter!=null) {
				try {
					outputStreamWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				logLisenter=null;
			}
		}
	}
	public static void i(String head,String logString){
		if (isShow) {
			Log.i(DEFULT, head+"----->"+logString);
			if (logLisenter!=null) {
				logLisenter.OnLogLisenter(Color.GREEN, head, logString);
			}
		}
	}

	public static void w(String head,String logString){
		if (isShow) {
			Log.w(DEFULT, head+"----->"+logString);
			if (logLisenter!=null) {
				logLisenter.OnLogLisenter(Color.rgb(172, 116, 3), head, logString);
			}
		}
	}

	public static void e(String head,String logString){
		if (isShow) {
			Log.e(DEFULT, head+"----->"+logString);
			if (logLisenter!=null) {
				logLisenter.OnLogLisenter(Color.RED, head, logString);
			}
		}
	}

	public static void d(String head,String logString){
		if (isShow) {
			Log.d(DEFULT, head+"----->"+logString);
			if (logLisenter!=null) {
				logLisenter.OnLogLisenter(Color.BLUE, head, logString);
			}
		}
	}

	/**
	 * Logs under the fixed defultString tag at debug level and never goes to the listener.
	 */
	public static void f(String logString){
		if (isShow) {
			Log.d(defultString, logString);
		}
	}
}

/*
 * Provides an optional debug log. When DEBUG_MODE is true, Log builds a timestamped line, appends
 * it to a text file on external storage and sends the same text to logcat. getLog reads the file
 * back as HTML and can delete it. LogError turns an exception's message and stack trace into one
 * Log entry. Log and getLog are static synchronized, so they share the Debug.class lock and a
 * write never interleaves with a read or delete.
 */
package net.welnetix.GymAndSlim.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Debug {
	
	public static final String DEFAULT_DEBUG_TAG = "AppLog";
	
    /**
     * This flag is public and mutable and is false by default. Until a caller sets it true,
     * nothing reaches the file or logcat.
     */
    public static boolean DEBUG_MODE = false;
	
	/**
	 * The directory is relative to the external storage root and has two levels, which is why
	 * mkdirs is used rather than mkdir.
	 */
	private static final String LOG_DIRECTORY_NAME = "PubliApp/Log";
	
	private static final String LOG_FILE_NAME = "app_log.txt";
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	public static synchronized void Log(String tag, String message){
		// With the flag off, the call returns at once without touching storage.
		if(DEBUG_MODE){
			registry_log(tag, message);
		}
	}
	
	public static synchronized void Log(String message){
		// The one-argument overload calls the two-argument one re-entrantly under the same lock,
		// with the tag "AppLog".
		Log(DEFAULT_DEBUG_TAG, message);
	}
	
	
	////////////////////////////////PRIVATE FUNCTIONS/////////////////////////////////////////////////
	
	private static void registry_log(String tag, String message){
		
		StringBuffer sb = new StringBuffer();
		// An entry is the time in the "dd/MM/yyyy HH:mm:ss" pattern, a space, the message and a
		// newline. The tag is not written to the file.
		sb.append(TimeUtil.formatTimeString(Calendar.getInstance().getTimeInMillis(), 
				TimeUtil.SHORT_FULL_DATE_FORMAT));
		sb.append(" " + message + "\n");
		
		File f = getLogFileReference();
		
		// A null file means storage or file creation failed. The entry still reaches logcat below.
		if (f != null){
			FileOutputStream outStr = null;
			try{
				// Append mode keeps earlier entries. Without it, every call would replace the
				// whole file with one line.
				outStr = new FileOutputStream(f,true);
				outStr.write(sb.toString().getBytes());
				outStr.flush();
			}catch(IOException e){
				e.printStackTrace();
			}
			finally{
				try{
					if (outStr != null)
						outStr.close();
				}catch(IOException e) {}
			}
		}
		
		Log.i(tag, sb.toString());
	}
	
	
	private static File getLogFileReference(){
		// Null is returned whenever Utils.isExternalStorageAvailable(true) reports false. Callers
		// treat null as "no log file".
		if (!Utils.isExternalStorageAvailable(true))
				return null;
		
		File logDirectory = new File(Environment.getExternalStorageDirectory(), 
				LOG_DIRECTORY_NAME);
		if (!logDirectory.exists()){
			try{
				// The boolean result of mkdirs is ignored. If the directory is still missing,
				// createNewFile below throws an IOException and null is returned.
				logDirectory.mkdirs();
			}catch(SecurityException e){
				return null;
			}
		}
		
		File f = new File(logDirectory, LOG_FILE_NAME);
		if (!f.exists()){
			try{
				f.createNewFile();
			}catch(IOException e){
				return null;
			}
		}
		
		return f;
	}
	
	
	/**
	 * Returns the log as HTML, with each line followed by "<br>". Returns "" for a missing or
	 * empty file or a read error. The file is deleted only after a successful read, and no entry is
	 * written between the read and the delete.
	 */
	public static synchronized String getLog(boolean delete){
		
		StringBuffer sb = new StringBuffer();
		BufferedReader br = null;
		String line;
		boolean error = false;
		File f = getLogFileReference();
		
		// A missing or zero-length file skips reading and falls through to the empty result.
		if (f != null && f.length() > 0){
			try {
				br = new BufferedReader(new FileReader(f));
				while ((line = br.readLine())  != null){
					sb.append(line);
					// readLine strips line terminators, so the lines "a" and "b" become
					// "a<br>b<br>".
					sb.append("<br>");
				}
			}catch(Exception e){
				// Any exception, not only an IOException, sets the flag, and the flag keeps the
				// file from being deleted.
				error = true;
			}
			finally{
				try{
					if (br != null)
						br.close();
				}catch(IOException e){}
			}
			
			if (!error){
				if (delete)
					f.delete();
				return sb.toString();			
			}
		}
		return "";
	}
	
	
	public static void LogError(Exception e){
		
		// LogError is not synchronized itself. It goes through the synchronized Log, so nothing is
		// recorded unless DEBUG_MODE is true.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		
		String stackTrace = " " + sw.toString();
		
		StringBuilder sb = new StringBuilder();
		sb.append("Se ha producido un error\n\n");
		sb.append("Mensaje de error: " + e.getMessage() + "\n");
		sb.append("StackTrace del error: " + stackTrace);
		
		try{
			sw.close();
			pw.close();
		}catch(Exception ex){}
		
		Log(sb.toString());
		
	}
	
	
	
	/**
	 * Maps the int format constants to SimpleDateFormat patterns. Any unknown value falls to the
	 * default case and gives the same result as SHORT_FULL_DATE_FORMAT.
	 */
	public static class TimeUtil{
		public static final int ONLY_TIME_FORMAT = 1;
		public static final int ONLY_DATE_FORMAT = 2;
		public static final int LONG_FULL_DATE_FORMAT = 3;
		public static final int SHORT_FULL_DATE_FORMAT = 4;
		
		public static String formatTimeString(long milliseconds, int format){
			
			Date d = new Date(milliseconds);
			
			String formatDate = null;
			
			switch(format){
			case ONLY_TIME_FORMAT:
				formatDate = "HH:mm:ss";
				break;
			case ONLY_DATE_FORMAT:
				formatDate = "dd/MM/yyyy";
				break;
			case LONG_FULL_DATE_FORMAT:
				formatDate = "EEE, d MMM yyyy HH:mm:ss";
				break;
			case SHORT_FULL_DATE_FORMAT:
			default:
				formatDate = "dd/MM/yyyy HH:mm:ss";
				break;
			}
			
			
			// A new formatter is built on each call with the default locale and time zone. For
			// example, LONG_FULL_DATE_FORMAT day and month names follow the device language.
			final SimpleDateFormat sdf = new SimpleDateFormat(formatDate);
			
			return sdf.format(d);
		}
	}

}

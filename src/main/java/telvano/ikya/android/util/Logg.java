/*
 * Wraps android.util.Log behind the showLog switch and, for most calls, also appends the message
 * as one line to Telvano/Logg.text under external storage, prefixed with
 * DateTimeUtil.getTodaysDateTime. The file write runs on the calling thread for each message and
 * opens and closes the file every time. SaveData performs the same append from an AsyncTask.
 */
package telvano.ikya.android.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import telvano.ikya.android.model.ApplicationModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Logg {

	/**
	 * Static switch read by every logging method here; when false, nothing goes to logcat.
	 */
	private static boolean showLog = true;
	 public static StringBuilder log=new StringBuilder();
	 private Context context;
	 public Logg() {
			context = ApplicationModel.getContext();
	 }
	 
	 public static void d(String TAG,String val) {
	        if (showLog) {
	        	// A null message, or one of a million bytes or more in the platform default
	        	// encoding, logs a fixed notice instead and is not written to the file.
	        	if(val!=null && val.getBytes().length < 1000000 ) {
	        		Log.d(TAG, val);
	        		appendToFile(val);
	        	}
	        	else {
	        		Log.d(TAG, "Log is large, so not printing");
	        	}
	        }
	    }
	 public static void i(String TAG,String val) {
	        if (showLog) {
	        	if(val!=null && val.getBytes().length < 1000000 ) {
	        		Log.i(TAG, val);
	        		appendToFile(val);
	        	}
	        	else {
	        		Log.i(TAG, "Log is large, so not printing");
	        	}
	        }
	    }
	 
	 /**
	  * Verbose messages go to logcat only, never to the file.
	  */
	 public static void v(String TAG,String val) {
	        if (showLog) 
	        Log.v(TAG, val);
	    }
	 
	 public static void e(String TAG,String val) {
	        if (showLog) 
	        Log.e(TAG, val);
	        appendToFile(val);
	    }
	 
	 	public static void w(String tag, String string) {
	 		if (showLog) {
	 			Log.w(tag, string);
	 			appendToFile(string);
	 		}
	    }
	    /**
	     * Only the tag is written to the file; the throwable's stack trace goes to logcat alone.
	     */
	    public static void w(String tag, Throwable iae) {
	    	if (showLog) {
	    		appendToFile(tag);
	    		Log.w(tag, iae);
	    	}
	    }
	    public static void w(String tag, String string, Throwable re) {
	    	if (showLog) {
	    		Log.w(tag, string, re);
	    		appendToFile(string);
	    	}
	    }
	    
	    public static void e(String tag, String string,
	    		Throwable ex) {
	    	if (showLog) {
	    		Log.e(tag, string, ex);
	    		appendToFile(string);
	    	}
	    }
	 
	    /**
	     * Any exception while building the timestamp or writing is caught and printed to the
	     * console, so it does not reach the caller.
	     */
	    public static void appendToFile(String data) {
	    	try {
	    		print(DateTimeUtil.getTodaysDateTime() + " - " +data);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	    
	    /**
	     * Opens the file in append mode on each call; it fails if the Telvano folder does not exist,
	     * and such failures go only to the console.
	     */
	    private static void print(String str)
	    {
	        File root = Environment.getExternalStorageDirectory();
	        String absPath = root.getAbsolutePath();
	        try
	        {
	            FileOutputStream fOut = new
	               FileOutputStream(absPath
	                + "/Telvano/Logg.text", true);
	            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
	            myOutWriter.append(str + "\n");
	            myOutWriter.close();
	            fOut.close();
	            }
	        catch (FileNotFoundException e)
	        {
	        	Log.e("Logg", Log.getStackTraceString(e));
	        }
	        catch (IOException e)
	        {
	        	Log.e("Logg", Log.getStackTraceString(e));	        
	        }
	    }
	    
		/**
		 * Background version of print: params[0] is appended as one line, and the result is true
		 * only when opening, writing and closing all finished without an exception.
		 */
		private static class SaveData extends AsyncTask<String, String, Boolean> {

			@Override
			protected Boolean doInBackground(String... params) {
				boolean result = false;
				try {
					File root = Environment.getExternalStorageDirectory();
			        String absPath = root.getAbsolutePath();
			        FileOutputStream fOut = new
				               FileOutputStream(absPath
				                + "/Telvano/Logg.text", true);
			            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			            myOutWriter.append(params[0] + "\n");
			            myOutWriter.close();
			            fOut.close();
			            result = true;
				} catch (Exception e) {
					Log.d("Logg", "Exception"  + e);	        	
				}
	            return result;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				
			}
			
		}
}

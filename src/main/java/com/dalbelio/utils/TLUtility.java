/*
 * Static Android helpers shared across the app. They serialize objects to and from the app's
 * private files, sign request URLs with an MD5 hash over a canonical form of the URL, build and
 * show alert dialogs and toasts, and format relative times and dates. They also build a device
 * token hash and provide small string, array and byte utilities. The file helpers come in three
 * layers: a WithAppId variant takes the app id from MPConfiguration, the next appends "_" plus
 * that id to the file name, and the last does the I/O, so a file written through one suffixed
 * variant can be read through any other that yields the same id. URL signing and device tokens
 * both end in md5, and the toast pool is the only shared mutable state.
 */
package com.dalbelio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import com.dalbelio.R;
import com.dalbelio.configuration.MPConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

public class TLUtility {
	
	public static final String TAG = "MISTERPARK";
	/**
	 * Holds one Toast per key; showToast always keys it by the application context, so in practice
	 * a single Toast object is created and then reused for every message.
	 */
	private static HashMap<Context, Toast> toastPool = new HashMap<Context, Toast>();
	
	public static boolean writeToFileWithAppId(Context context, Object obj, String fileName) {
		return writeToFile(context, obj, fileName, MPConfiguration.getInstance().getAppId(context));
	}
	
	public static boolean writeToFile(Context context, Object obj, String fileName, String appid) {
		return writeToFile(context, obj, fileName + "_" + appid);
	}
	
	  /**
	   * Serializes obj with Java serialization into the app's private files directory, replacing
	   * any existing file of that name. Returns false on any IOException, which includes
	   * NotSerializableException when obj or anything it references is not Serializable.
	   */
	  public static boolean writeToFile(Context context, Object obj, String fileName) {
		  String appid = MPConfiguration.getInstance().appId;
		  // private file saving.
		  try {
			  FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			  
			  ObjectOutputStream os = new ObjectOutputStream(fos);
			  os.writeObject(obj);
			  fos.close();
			  os.close();
			  return true;
		  } catch (IOException e) {
			  Log.e(TAG, "IO Exception on write: "+e.getMessage());
			  e.printStackTrace();
		  }
		  return false;
	  }
	  
	  public static Object readFromPrivateStorageWithAppId(Context context, String fileName) {
		  return readFromPrivateStorage(context, fileName, MPConfiguration.getInstance().appId);
	  }
	  
	  public static Object readFromPrivateStorage(Context context, String fileName, String appid) {
		  return readFromPrivateStorage(context, fileName + "_" + appid);
	  }
	  
	  /**
	   * Returns the deserialized object, or null on any failure: a missing file, a corrupt stream
	   * or a class that cannot be found. Callers cast the result and must check for null first.
	   */
	  public static Object readFromPrivateStorage(Context context, String fileName) {
		  try {
			  FileInputStream fis = context.openFileInput(fileName);
			  ObjectInputStream is = new ObjectInputStream(fis);
			  Object object = is.readObject();
			  fis.close();
			  is.close();
			  return object;
		  } catch (Exception e) {
			  e.printStackTrace();
			  return null;
		  }  
	  }
	  
	  
	  public static boolean writeToPrivateStorageWithAppId(Context context, Object obj, String fileName) {
		  return writeToPrivateStorage(context, obj, fileName, MPConfiguration.getInstance().appId);
	  }

	  public static boolean writeToPrivateStorage(Context context, Object obj, String fileName, String appid) {
		  return writeToPrivateStorage(context, obj, fileName + "_" + appid);
	  }
	  
	  /**
	   * Behaves like writeToFile(Context, Object, String) but does not log the failure.
	   */
	  public static boolean writeToPrivateStorage(Context context, Object obj, String fileName) {
		  // private file saving.
		  try {
			  FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			  
			  ObjectOutputStream os = new ObjectOutputStream(fos);
			  os.writeObject(obj);
			  fos.close();
			  os.close();
			  return true;
		  } catch (IOException e) {
			  e.printStackTrace();
		  }
		  return false;
	  }
	  
	  public static Object readFromFileWithAppId(Context context, String fileName) {
		  return readFromFile(context, fileName, MPConfiguration.getInstance().getAppId(context));
	  }
	  
	  public static Object readFromFile(Context context, String fileName, String appid) {
		  return readFromFile(context, fileName + "_" + appid);
	  }
	  
	  /**
	   * Behaves like readFromPrivateStorage(Context, String) but logs the failure message at debug
	   * level before returning null.
	   */
	  public static Object readFromFile(Context context, String fileName) {
		  try {
			  FileInputStream fis = context.openFileInput(fileName);
			  ObjectInputStream is = new ObjectInputStream(fis);
			  Object object = is.readObject();
			  fis.close();
			  is.close();
			  return object;
		  } catch (Exception e) {
			  Log.d(TAG, "readFromFile error: " +e.getMessage());
			  e.printStackTrace();
			  return null;
		  }
	  }
	  
	  
	  public static boolean isFileExistsWithAppId(Context context, String fileName) {
		  return isFileExists(context, fileName, MPConfiguration.getInstance().appId);
	  }
	  
	  public static boolean isFileExists(Context context, String fileName, String appid) {
		  return isFileExists(context, fileName + "_" + appid);
	  }
	  
	  /**
	   * Matches the exact name in the app's private file list without opening anything, so a
	   * suffixed name must be passed whole, as the appid overload does.
	   */
	  public static boolean isFileExists(Context context, String fileName) {
		  String[] files = context.fileList();
		  for (String file : files) {
			  if (file.equals(fileName)) {
				  return true;
			  }
		  }
		  return false;
	  }

	/**
	 * Scales by the screen density and truncates toward zero: at density 1.5, 10 dip gives 15 px
	 * and 3 dip gives 4.5, returned as 4.
	 */
	public static int getPixelFromDip(Context context, int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, context.getResources().getDisplayMetrics());
	}
	  
	  /**
	   * Keeps only the low 24 RGB bits and replaces any alpha in color with the given one;
	   * 0x80FF8800 with alpha 255 yields red 255, green 136, blue 0, fully opaque.
	   */
	  public static int getColor(int color, int alpha) {
		final int red = (color & 0xFF0000) >> 16;
		final int green = (color & 0x00FF00) >> 8;
		final int blue = color & 0x0000FF;
		return Color.argb(alpha, red, green, blue);
	}
	
	
	public static String removeHtmlTag(String html) {
		if (html == null) {
			return null;
		}
		// Tags, newlines and &nbsp; are removed before unescaping, so escaped text such as
		// &lt;b&gt; survives as a literal <b> instead of being stripped. DOTALL lets a tag that
		// spans lines match as one.
		Matcher m = Pattern.compile("<.*?>|\\n|&nbsp;", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE
				| Pattern.DOTALL).matcher(html);
		
		String result = m.replaceAll("");
		return StringEscapeUtils.unescapeHtml(result).trim();
	}


	public static String fetchImageURL(String str) {
		// Takes the first http or https run up to the next double quote, as in a quoted src
		// attribute. The pattern needs at least two characters after the slashes, the first not
		// '>', and text with no closing quote yields "". A null str throws.
		Matcher m = Pattern.compile("(https?://[^>].+?)\"", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL).matcher(str);
		if (m.find()) {
			return m.group(1);
		}else {
			return "";
		}
	}


	/**
	 * Uses getField, which finds public fields including inherited ones. A missing or non-public
	 * field, or a null object, is caught and gives null, which callers cannot tell apart from a
	 * field whose value is null.
	 */
	public static Object getValueOf(Object object, String fieldName) {
		Object result = null;
		try {
			result = object.getClass().getField(fieldName).get(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The result's element type comes from arrA, so elements of arrB that are not assignable to it
	 * make arraycopy throw ArrayStoreException. When one side is null, the other is shallow-cloned
	 * rather than returned itself.
	 */
	public static Object[] mergeArray(Object[] arrA, Object[] arrB) {
		if (arrA ==  null && arrB==  null) return null;
		if (arrA ==  null) return arrB.clone();
		if (arrB ==  null) return arrA.clone();
		 
		Object[] newArr = (Object[]) java.lang.reflect.Array.newInstance(
				arrA.getClass().getComponentType(), arrA.length + arrB.length);
		System.arraycopy(arrA, 0, newArr, 0, arrA.length);
		System.arraycopy(arrB, 0, newArr, arrA.length, arrB.length);
		return newArr;
	}


	/**
	 * Returns the digest as 32 lowercase hex characters, or "" if anything throws, including a
	 * null input.
	 */
	public static String md5(String instr) {
		MessageDigest m;
		String hashtext = "";
		try {
			m = MessageDigest.getInstance("MD5");
			// ISO-8859-1 turns each char into exactly one byte, so instr.length() equals the byte
			// count; chars above 255 become '?' before hashing.
			m.update(instr.getBytes("iso-8859-1"), 0, instr.length());
			byte d[] = m.digest();
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < d.length; i++) {
				int high = (d[i] >>> 4) & 0x0f;
				int cnt = 0;
				// Runs exactly twice per byte, first for the high nibble and then for the low
				// nibble set at the end of the first pass; byte 0xA3 appends "a" then "3".
				do {
					if (high >= 0 && high <= 9) {
						buf.append((char) ('0' + high));
					} else {
						buf.append((char) ('a' + (high - 10)));
					}
					high = d[i] & 0x0f;
				} while (cnt++ < 1);
			}

			hashtext = buf.toString();
		} catch (Exception e) {
		}

		return hashtext;
	}


	public static String getSafeUrl(String url, String requestSecret) {
		return getSafeUrl(url, requestSecret, null, null);
	}
	
	public static String getSafeUrl(String url, String apiKey, String apiSecret) {
		return getSafeUrl(url, null, apiKey, apiSecret);
	}

	private static String getSafeUrl(String url, String requestSecret, String apiKey, String apiSecret) {
		if (url == null) {
			return "";
		}
		Uri inUri = Uri.parse(url);

		ArrayList<String> queryList = new ArrayList<String>();

		String query = inUri.getQuery();

		if (query != null) {
			for (String q : query.split("&")) {
				// Only the key part is kept and values are looked up again below; a key repeated
				// in the query appears twice here, and each copy gets getQueryParameter's first
				// value.
				queryList.add(q.split("=")[0]);
			}
		}

		Collections.sort(queryList);

		Uri.Builder uriBuilder = inUri.buildUpon();
		// Clearing the query and appending the parameters again rebuilds it in sorted order, so
		// b=2&a=1 becomes a=1&b=2.
		uriBuilder.query(null);

		for (int i=0; i<queryList.size(); i++) {
			String k = queryList.get(i);
			String v = inUri.getQueryParameter(k);
			uriBuilder.appendQueryParameter(k, v);
		}
		Uri outUri = uriBuilder.build();
		// The port, user info and fragment are left out of the string that is signed.
		String uriString = outUri.getScheme() + "://" + outUri.getHost() + outUri.getPath();
		if (outUri.getQuery() != null && outUri.getQuery().length() > 0) {
			// A slash is forced before '?', so path /p with query a=1 is signed as .../p/?a=1,
			// while a URL with no query is signed without an added slash.
			if (!(""+uriString.charAt(uriString.length()-1)).equals("/")) {
				uriString = uriString + "/";
			}
			uriString = uriString + "?" + outUri.getQuery();
		}

		String timestamp = Long.toString(System.currentTimeMillis() / 1000);
		String signature = "";

		if (!TextUtils.isEmpty(requestSecret)) {
			signature = getSignature(requestSecret, uriString, timestamp);
		} else if (!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(apiSecret)) {
			signature = getSignature(apiKey, apiSecret, uriString, timestamp);
		} else {
			return "";
		}

		// The returned URL is built from inUri, so it keeps the caller's parameter order; the
		// sorting only affects the signed string.
		Uri.Builder outUriBuilder = inUri.buildUpon();
		outUriBuilder.appendQueryParameter("signature", signature);
		outUriBuilder.appendQueryParameter("timestamp", timestamp);
		if (!TextUtils.isEmpty(apiKey)) {
			outUriBuilder.appendQueryParameter("access_key", apiKey);
		}

		return outUriBuilder.build().toString(); 
	}

	/**
	 * The hash input order is key, url, secret, timestamp.
	 */
	private static String getSignature(String accesskey, String accesssecret, String url, String timestamp) {
		return TLUtility.md5(accesskey + url + accesssecret + timestamp);
	}

	/**
	 * requestSecret must split on '.' into exactly two parts, which wrap the URL as part0 + url +
	 * part1 + timestamp. Otherwise the signature is "", and getSafeUrl still returns the URL with
	 * an empty signature parameter.
	 */
	private static String getSignature(String requestSecret, String url, String timestamp) {
		String[] rsarr = requestSecret.split("[.]");
		String xorRS;
		if (rsarr.length != 2) {
			return "";
		}
		xorRS = rsarr[0] + url + rsarr[1] + timestamp;
		return TLUtility.md5(xorRS);
	}

	public static String getSafeUrl(Context context, String url) {
		return getSafeUrl(url, MPConfiguration.getInstance().getRequestSecret(context));
	}

	public static void simpleAlert(Context context, String message) {
		simpleAlert(context, null, message);
	}
	
	public static void simpleAlert(Context context, String title, String message) {
		getAlertDialog(context, title, message).show();
	}

	public static void simpleAlert(Context context, int titleId, String message) {
		simpleAlert(context, context.getString(titleId), message);
	}
	
	public static void simpleAlert(Context context, String title, int messageId) {
		getAlertDialog(context, title, messageId).show();
	}
	
	public static void simpleAlert(Context context, String title, int messageId, int okbuttonId) {
		getAlertDialog(context, title, messageId, okbuttonId).show();
	}
	
	public static AlertDialog getAlertDialog(Context context, int titleId, int messageId) {
		return getAlertDialog(context, context.getString(titleId), context.getString(messageId));
	}

	public static AlertDialog getAlertDialog(Context context, String title, int messageId) {
		return getAlertDialog(context, title, context.getString(messageId));
	}
	
	public static AlertDialog getAlertDialog(Context context, String title, int messageId, int okbuttonId) {
		return getAlertDialog(context, title, context.getString(messageId), context.getString(okbuttonId));
	}

	public static AlertDialog getAlertDialog(Context context, String title, String message) {
		return getAlertDialog(context, title, message, context.getString(R.string.dialog_confirm));
	}
	
	/**
	 * The listener does nothing, but clicking the button still dismisses the dialog as AlertDialog
	 * buttons do; the dialog is only built here and the caller shows it.
	 */
	public static AlertDialog getAlertDialog(Context context, String title, String message, String okbutton) {

		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);

		alertDialog.setButton(okbutton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return alertDialog;
	}
	
	public static AlertDialog getAlertDialog(Context context, String title, String message, String okbutton, DialogInterface.OnClickListener listener) {

		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(okbutton, listener);
		return alertDialog;
	}
	
	/**
	 * Both buttons share one listener; its which argument is BUTTON_POSITIVE or BUTTON_NEGATIVE,
	 * telling which button was pressed.
	 */
	public static AlertDialog getAlertDialog(Context context, String title, String message, String okbutton, String cancelbutton, DialogInterface.OnClickListener listener) {

		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, okbutton, listener);
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelbutton, listener);
		return alertDialog;
	}
	
	
	
	public static void simpleAlert(Context context, String title, String message, String okbutton, String cancelbutton, DialogInterface.OnClickListener listener) {
		getAlertDialog(context, title, message, okbutton, cancelbutton, listener).show();
	}

	public static void simpleAlert(Context context, String title, String message, int okbuttonId, int cancelbuttonId, DialogInterface.OnClickListener listener) {
		getAlertDialog(context, title, message, context.getString(okbuttonId), context.getString(cancelbuttonId), listener).show();
	}

	public static void simpleAlert(Context context, String title, int messageId, int okbuttonId, int cancelbuttonId, DialogInterface.OnClickListener listener) {
		getAlertDialog(context, title, context.getString(messageId), context.getString(okbuttonId), context.getString(cancelbuttonId), listener).show();
	}
	public static void simpleAlert(Context context, int titleId, int messageId, int okbuttonId, int cancelbuttonId, DialogInterface.OnClickListener listener) {
		simpleAlert(context, context.getString(titleId), context.getString(messageId), context.getString(okbuttonId), context.getString(cancelbuttonId), listener);
	}

	public static void simpleAlert(Context context, int titleId, String message, int okbuttonId, int cancelbuttonId, DialogInterface.OnClickListener listener) {
		simpleAlert(context, context.getString(titleId), message, context.getString(okbuttonId), context.getString(cancelbuttonId), listener);
	}
	
	
	public static void simpleAlert(Context context, int titleId, int messageId) {	
		simpleAlert(context, context.getResources().getString(titleId), context.getResources().getString(messageId));
	}


	/**
	 * Only null is checked, so empty strings still show a dialog.
	 */
	public static void simpleAlertIfNotEmpty(Context context, String title, String msg) {
		if (title != null && msg != null) {
			simpleAlert(context, title, msg);
		}
	}


	/**
	 * On a parse failure the input string is returned unchanged.
	 */
	public static String getDateStringAgo(Context context, String s, SimpleDateFormat formatter) {
		try {
			return getDateStringAgo(context, formatter.parse(s));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}


	/**
	 * Picks the largest whole unit using truncating division, and a future date clamps to 0
	 * seconds. For 90 minutes ago, minutes is 90 and hours is 1, so the hour string is formatted
	 * with 1. A month counts as five weeks, so 34 days gives 4 weeks and 35 days gives 1 month.
	 */
	public static String getDateStringAgo(Context context, Date d) {
		long diff = System.currentTimeMillis() - d.getTime();
		diff /= 1000;
		if (diff < 0) diff = 0;

		long minutes = diff / 60;
		long hours = minutes / 60;
		long days = hours / 24;
		long weeks = days / 7;
		long months = weeks / 5;

		if (months > 0) {
			return String.format(context.getString(R.string.month_ago), months);
		} else if (weeks > 0) {
			return String.format(context.getString(R.string.week_ago), weeks);
		} else if (days > 0) {
			return String.format(context.getString(R.string.day_ago), days);
		} else if (hours > 0) {
			return String.format(context.getString(R.string.hour_ago), hours);
		} else if (minutes > 0) {
			return String.format(context.getString(R.string.minute_ago), minutes);
		}
		return String.format(context.getString(R.string.second_ago), diff);
	}

	/**
	 * Returns s unchanged when it does not parse with inFormatter.
	 */
	public static String getFormattedDateString(String s, SimpleDateFormat inFormatter, SimpleDateFormat outFormatter) {
		String result = s;
		try {
			Date d = inFormatter.parse(s);
			result = outFormatter.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Both patterns use the Korean locale, which affects locale-dependent fields such as month and
	 * weekday names; context is not used.
	 */
	public static String getFormattedDateString(Context context, String s, String inFormat, String outFormat) {
		return getFormattedDateString(s,
				new SimpleDateFormat(inFormat, Locale.KOREAN),
				new SimpleDateFormat(outFormat, Locale.KOREAN));
	}




	public static void showToast(Context context, int resourceId, int duration) {
		// reuse one toast, made from the application context so that no screen is kept
		context = context.getApplicationContext();
		Toast toast = toastPool.get(context);
		
		if (toast != null) {
			// The pooled toast only gets its text and duration changed, so repeated calls never
			// create a second Toast for the same application context.
			toast.setText(resourceId);
			toast.setDuration(duration);
		}else {
			toast = Toast.makeText(context, resourceId, duration);
			toastPool.put(context, toast);
		}
		
		toast.show();
	}
	
	public static void showToast(Context context, int resourceId) {
		showToast(context, resourceId, Toast.LENGTH_LONG);
	}

	/////////////////////////////////////////
	////////////// Device Token
	/////////////////////////////////////////

	private static final String DEVICE_TOKEN_SECRET = "DEVICE_TOKEN_SALT_PLACEHOLDER"; 

	/**
	 * Hashes DEVICE_TOKEN_SECRET + first secret part + tokenBase/appId/ + device id, SIM serial
	 * and ANDROID_ID + second secret part. A null device id or serial is concatenated as the text
	 * "null". Returns "" unless requestSecret splits on '.' into exactly two parts.
	 */
	public static String getDeviceToken(Context context, String tokenBase, String appId, String requestSecret) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		String deviceSerialNumber = tm.getSimSerialNumber();
		
		// hardware token from device id and SIM serial number
		String almostUniqueToken = deviceId + deviceSerialNumber;
		// one more attribute added: 'android_id' setting.
		almostUniqueToken += Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);		

		String[] rsarr = requestSecret.split("\\.");
		String s;
		if (rsarr.length != 2) {
			return "";
		}			
		s = DEVICE_TOKEN_SECRET + rsarr[0] + tokenBase + "/" + appId + "/" + almostUniqueToken + rsarr[1];
		return TLUtility.md5(s);				
	}
	
	/**
	 * Uses the fixed token base "lambda" with the app id and request secret fields of
	 * MPConfiguration.
	 */
	public static String getDeviceToken(Context context) {
		MPConfiguration conf = MPConfiguration.getInstance();
		return TLUtility.getDeviceToken(context, "lambda", conf.appId, conf.requestSecret);
	}
	
	////////////////////////////////////////////
	/////////////// Misc. Functions
	////////////////////////////////////////////
	
	public static String detectEncoding(byte[] data) throws java.io.IOException {
        byte[] buf=new byte[4096];
        java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(data);
        
        org.mozilla.universalchardet.UniversalDetector detector =
            new org.mozilla.universalchardet.UniversalDetector(null);
        
        int nread;
        // The loop stops early once the detector has decided. Empty input reads -1 at once, so
        // nothing is fed and the default below applies.
        while ((nread = bais.read(buf)) > 0 && !detector.isDone()) {
          detector.handleData(buf, 0, nread);
        }
        detector.dataEnd();
    
        String encoding = detector.getDetectedCharset();
        if (encoding == null) {
            // Always turn to utf-8 when the detector fails
            encoding = "UTF-8"; //default 
        }
    
        detector.reset();
        return encoding;
    }
	
	public static byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);

        // Get the size of the file
        long length = file.length();

        // Create the byte array to hold the data
        byte[] bytes = new byte[(int)length];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        // A single read may return fewer bytes than asked, hence the loop; if the file shrinks
        // while it is being read, read returns -1 early and the size check below throws.
        while (offset < bytes.length
               && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
            offset += numRead;
        }

        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file "+file.getName());
        }

        // Close the input stream and return bytes
        is.close();
        return bytes;
    }
	
	/**
	 * num must be a plain int literal, or NumberFormatException is thrown; grouping follows the
	 * default locale, so "1234567" gives 1,234,567 in an English locale.
	 */
	public static String formatCurrencyNumber(String num) {
		return  NumberFormat.getNumberInstance().format(Integer.parseInt(num));		
	}
	

    /**
     * Appends the URL-encoded key=value with '&' if a '?' already appears and '?' otherwise, and
     * puts it before any '#' fragment. For example, p?a=1#top with key b and value "x y" gives
     * p?a=1&b=x+y#top. A null or empty value returns url unchanged.
     */
    public static String addGetParameter(String url, String key, String value) {

        if(TextUtils.isEmpty(value)) return url;
        final int qindex = url.indexOf('?');
        final int lindex = url.indexOf('#');

        final boolean hasQuery = qindex != -1;

        final String query;
        final char separator = hasQuery ? '&' : '?';
        query = separator + encodeUrl(key) + '=' + encodeUrl(value);

        if (lindex == -1) {
            // without #
            return url + query;
        } else {
            // with #
            return  url.substring(0, lindex)
                    + query + url.substring(lindex);
        }


    }

    /**
     * Every Java platform must support UTF-8, so the catch is not reached in practice; a null
     * value still throws NullPointerException.
     */
    public static String encodeUrl(String value) {
        String result = null;

        try {
            result = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return result;
    }

}

/*
 * Provides Android platform services as static methods: device facts (SDK level, navigation type,
 * locale), launching viewers, mail and SMS through intents, storage path lookup, a file checksum,
 * and values kept in one private preferences file. secure_set and secure_get pass stored values
 * through a lazily built AES/CBC cipher pair and keep them as uppercase hex, while secure_mac
 * reuses the same key and IV to return the last ciphertext block. unpackage compares the requested
 * version with the one stored under "__XAcuteUnpackageVersion" and hands XApp an InstallBundle of
 * asset files whose installAll copies them into a directory and records the version. run_fg posts
 * work to XApp's handler, and run_bg posts it to a single lazily started looper thread.
 */
package com.telsabex.xacute;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * Android specific operating system services
 */
public final class Xos {

  	/**
  	 * Every stored value uses this preferences name: the generated id, secure values and the
  	 * unpacked version; renaming it loses all of them.
  	 */
  	private static final String PREFS_FILE = "com.telsabex.xacute.Xos";

    public static String name() { return "android";}
    
    public static String kind() { return "linux";}
    
    public static String version() {
    	// Boxing SDK_INT lets toString give the decimal API level, for example "19".
    	Integer android_version = android.os.Build.VERSION.SDK_INT;
   		return android_version.toString();
    }

    public static String navigation() {
    	Configuration config = XApp.self.getConfiguration();
    	// Any navigation type other than the three listed, including none, yields an empty string.
    	return (config.navigation == Configuration.NAVIGATION_DPAD ? "dpad" : (config.navigation == Configuration.NAVIGATION_WHEEL ? "wheel" : (config.navigation == Configuration.NAVIGATION_TRACKBALL ? "trackball" : "")));
    }

    public static String locale() { 
    	Locale loc = Locale.getDefault();
    	// For example "en_US"; a locale without a country gives "en_".
    	return loc.getLanguage() + "_" + loc.getCountry();
    }
    
    public static int open(String url) {

    	Uri uri = Uri.parse(url);
		Intent intent;

		intent = new Intent(Intent.ACTION_VIEW, uri);
		// An activity started from a context that is not an activity needs NEW_TASK; the result is
		// 1 whatever happens, and ActivityNotFoundException is not caught here as it is in email
		// and sms.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		XApp.self.startActivity(intent);
    	return 1;
    }

    public static int openasset(String url) {
    	
    	Dialog dialog;
    	WebView wv;

    	// The dialog needs the active activity's window rather than an application context.
    	dialog = new Dialog(XApp.self.getActive().xactivity, android.R.style.Theme_Light);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(R.layout.webview_layout);
    	dialog.setCancelable(true);
    	wv = (WebView) dialog.findViewById(R.id.WebView01);
    	wv.setBackgroundColor(0xff000000);
    	wv.getSettings().setBuiltInZoomControls(true);
    	wv.getSettings().setUseWideViewPort(true);
    	wv.loadUrl("file:///android_asset/" + url);
		dialog.show();
    	return 1;
    }
    
    public static int email(String to, String subject, String body) {

    	Intent emailIntent;
		boolean success = false;
      	
    	emailIntent = new Intent(Intent.ACTION_SEND);
   		// Empty to or subject values leave those extras out; a null argument would throw at
   		// length().
   		if (to.length() > 0)
   	    	emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
    	if (subject.length() > 0)
   			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
   		emailIntent.putExtra(Intent.EXTRA_TEXT, body);
 		emailIntent.setType("plain/text");
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			XApp.self.startActivity(emailIntent);
			success = true;
		}
		catch(android.content.ActivityNotFoundException e) {
      	}
		// 1 when some app accepted the intent, 0 when none could handle it.
		return success ? 1 : 0;
     }
 
    public static int sms(String to, String body) {

    	Intent smsIntent;
		boolean success = false;
      	
   		// With a recipient the number travels in an sms: URI; without one the intent carries no
   		// data.
   		if (to.length() > 0)
   			smsIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("sms:" + to));
   		else
   			smsIntent = new Intent(Intent.ACTION_VIEW);
   		smsIntent.putExtra("sms_body", body);
		// setType alone would clear the data URI, so setDataAndType passes the existing URI
		// (possibly null) back together with the MIME type.
		smsIntent.setDataAndType(smsIntent.getData(), "vnd.android-dir/mms-sms");
 		smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			XApp.self.startActivity(smsIntent);
			success = true;
		}
		catch(android.content.ActivityNotFoundException e) {
      	}
		return success ? 1 : 0;
     }
 
    public static String path(String location) {
    	String external_storage_dir = Environment.getExternalStorageDirectory().toString();

    	// For "documents", when external storage looks like the built-in card (/sdcard or
    	// storage/emulated) /media is preferred if it is a writable directory; otherwise the
    	// external storage path is returned; if /media is unusable the method falls through to "".
    	if (location.equalsIgnoreCase("documents")) {
    		//
    		// device has no external card or we will use the card
    		//
    		if (external_storage_dir.indexOf("/sdcard") >= 0 || external_storage_dir.indexOf("storage/emulated") >= 0) {
    			File tmp_path = new File("/media");
    			if (tmp_path.exists() && tmp_path.isDirectory() && tmp_path.canWrite())
    				return "/media";
    		}
    		else
    			return external_storage_dir;
    	}
    	else if (location.equalsIgnoreCase("card") || location.equalsIgnoreCase("card/documents")) {
    		//
    		// not all devices identify /mnt/sdcard as external storage
    		//
    		File tmp_path = new File("/sdcard");
    		// /sdcard is tried before /mnt/sdcard; the first existing writable directory wins.
    		if (tmp_path.exists() && tmp_path.isDirectory() && tmp_path.canWrite())
    			return "/sdcard";
    		tmp_path = new File("/mnt/sdcard");
    		if (tmp_path.exists() && tmp_path.isDirectory() && tmp_path.canWrite())
    			return "/mnt/sdcard";
    	}
    	// Empty string means no usable location, also for any unrecognised location name.
    	return "";
    }
    
    public static XListInt sum(String filename) {

    	int bytes;
    	// Holds the checksum then the size in 1024-byte blocks; if reading fails partway it is
    	// returned empty, so callers must check its size.
    	XListInt ret = new XListInt(2);
    	
        try (FileInputStream fis = X.getInputStream(filename)) {
            bytes = 0;
            int ch;
            int sum = 0;

            while ((ch = fis.read()) != -1) {
                // Rotates the 16-bit sum right by one then adds the byte, as the BSD sum algorithm
                // does; with sum 3 and byte 10: 1 + 32768 + 10 = 32779.
                sum = ((sum >> 1) + ((sum & 1) << 15) + ch) & 0xFFFF;
                ++bytes;
            }
        	ret.addElement(sum);
        	// Rounds up: 0 bytes give 0 blocks, 1024 give 1, 1025 give 2.
        	ret.addElement(((bytes+1023)/1024));
            fis.close();
        }
        catch (Exception e) {
            Log.d("os sum " + filename, e.toString());
        }
        return ret;
    }

    public static String id() {
    	String id = null;

    	SharedPreferences sp = XApp.self.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    	id = sp.getString("__XAcuteUID", null);
    	// Only the first call generates the id; it persists until app data is cleared.
    	if (id == null) {
    		//
    		// we must have first run
    		//
    		Random rand = new Random();
    		SharedPreferences.Editor editor = sp.edit();

    		// toHexString drops leading zeros, so each half is 1 to 8 characters and the id is 2
    		// to 16 characters long.
    		editor.putString("__XAcuteUID", Integer.toHexString(rand.nextInt()) + Integer.toHexString(rand.nextInt()));
    		editor.commit();
    		id = sp.getString("__XAcuteUID", null);
    	}
        return id;
    }
        
    /**
     * Built on first use by secure_get or secure_set and reused afterwards, so both share one pair
     * of Cipher objects.
     */
    private static XObfuscator obfuscator = null;
    
    public static String secure_get(String key) {
    	String data;
    	
    	data = XApp.self.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getString(key, null); 
    	// A missing key gives ""; a stored value that cannot be decrypted gives null.
    	return (data != null ? (obfuscator == null ? (obfuscator = new XObfuscator()) : obfuscator).unobfuscate(data) : "");
    }
    
    public static int secure_set(String key, String val) {
    	SharedPreferences sp = XApp.self.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sp.edit();

    	// The value is stored as the uppercase hex of its ciphertext, so it round-trips only
    	// through secure_get.
    	editor.putString(key, (obfuscator == null ? (obfuscator = new XObfuscator()) : obfuscator).obfuscate(val));
    	// commit writes synchronously; 1 on success, 0 on failure.
    	return editor.commit() ? 1 : 0;
    }

    /**
     * The same key and IV serve the stored-value ciphers and secure_mac; changing either makes
     * values already stored unreadable.
     */
    static final byte[] macSK = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
    static final byte[] macIV = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    /**
     * Each doFinal resets the cipher to its initial IV, so calls are independent and equal
     * plaintexts always produce equal hex.
     */
    static final class XObfuscator
    {
            private Cipher mEncryptor;
            private Cipher mDecryptor;

            /**
             * If initialisation fails both ciphers stay null; later calls then throw inside their
             * try blocks and return null.
             */
            public XObfuscator() {

            	SecretKeySpec secretKey = new SecretKeySpec(macSK, "AES");
            	try {
            		mEncryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            		mEncryptor.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(macIV));

            		mDecryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            		mDecryptor.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(macIV));
            	}
            	catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            	}
            }

            public String obfuscate(String stringData) {

            	String ret = null;

            	try {
            		byte[] dataIn = stringData.getBytes("utf-8");
            		byte[] dataOut = mEncryptor.doFinal(dataIn);
            		// PKCS5 padding rounds up to the next 16-byte block: a 5-byte string becomes
            		// 16 bytes (32 hex characters), a 16-byte string becomes 32.
            		ret = toHexString(dataOut, 0, dataOut.length);
            	} catch (Exception e) {
            		Log.d("obfuscate", e.toString());
            	}
            	return ret;
            }

            public String unobfuscate(String obfuscated) {

            	String ret = null;
            	
            	try {
            		byte[] dataIn = fromHexString(obfuscated);
            		byte[] dataOut = mDecryptor.doFinal(dataIn);
            		ret = new String(dataOut, "utf-8");
            	} catch (Exception e) {
            		Log.d("unobfuscate", e.toString());
            	}
            	return ret;
            }
    }
    
    /**
     * CBC chains every block, so the last 16-byte block depends on all input bytes; its 32 hex
     * characters are returned, or null if setup or encryption fails; an empty string still yields
     * one padding block.
     */
    public static String secure_mac(String str) {
    	String ret = null;
    	
    	SecretKeySpec secretKey = new SecretKeySpec(macSK, "AES");
    	IvParameterSpec ivParameterSpec = new IvParameterSpec(macIV);

    	try {
			byte[] dataIn = str.getBytes("utf-8");
			
    		Cipher encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
    		encryptor.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
			byte[] dataOut = crypt(encryptor, dataIn);
			// Padding always emits at least one block when encryption succeeds; this guards the
			// null result from crypt.
			if (dataOut != null && dataOut.length >= 16)
				ret = toHexString(dataOut, dataOut.length-16, 16);
    	}
    	catch (NoSuchPaddingException | UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException e) {
        }
    	return ret;
    }

    /**
     * Joins update and doFinal output: for 20 input bytes in encrypt mode, update emits one
     * 16-byte block and doFinal the remaining 4 plus 12 padding bytes, 32 in all; short input
     * yields nothing from update, so doFinal's output alone is returned.
     */
    private static byte[] crypt(Cipher cp, byte[] update) {
    	
        byte[] out = cp.update(update);
        if (out == null || out.length == 0)
        	try {
				return cp.doFinal();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				return null;
			} catch (BadPaddingException e) {
				e.printStackTrace();
				return null;
			}
		try {
			byte[] finalOut = cp.doFinal();
			byte [] concat = new byte[out.length + finalOut.length];
			System.arraycopy(out, 0, concat, 0, out.length);
			System.arraycopy(finalOut, 0, concat, out.length, finalOut.length);
			return concat;
		} 
		catch (IllegalStateException e) {
			e.printStackTrace();
		}
		catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}
		catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}
    
    /**
     * Two characters make one byte, high nibble first: "1F" gives 0x1 then 0x10 + 15 = 0x1F; only
     * digits and uppercase A-F add value, other characters count as 0, and a trailing odd
     * character is ignored.
     */
    public static byte[] fromHexString(String value) {
    	byte[] bytes = new byte[value.length()/2];
    	int ch, bit, i;
    	    	
    	bit = 0;
    	for (i=0, ch=0; i < value.length(); ++i) {
    		char c = value.charAt(i);
    		ch <<= 4;
    		if ('0' <= c && c <= '9')
    			ch += (c - '0');
    		else if ('A' <= c && c <= 'F')
    			ch += (c - 'A' + 10);
    		if ((i & 1) == 1) {
    			bytes[bit++] = (byte)ch;
    			ch = 0;
    		}
    	}
    	return bytes;
    }
    
    /**
     * Writes len bytes from start as two uppercase hex digits each; masking with 0xFF turns byte
     * -1 into 255, giving "FF".
     */
    public static String toHexString(byte[] bytes, int start, int len) {
    	
        char[] hexArray = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
        char[] hexChars = new char[len * 2];
        int i, j;
        for (j=0, i = start; i < start + len; i++) {
            int v = bytes[i] & 0xFF;
            hexChars[j++] = hexArray[v >> 4];
            hexChars[j++] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
    
    /**
     * Collects file names under one version and destination; installAll copies them and, on an
     * upgrade, records the version.
     */
    static final class InstallBundle {

    	int version;
    	boolean isUpgrade;
    	String dstdir;
    	XListString files;
    	
    	public InstallBundle(int version, boolean isUpgrade, String dstdir) {
    		this.version = version;
    		this.isUpgrade = isUpgrade;
    		this.dstdir = dstdir;
    		this.files = new XListString();
    	}
    	
    	public void add(String filename) {
    		files.addElement(filename);
    	}
    	
    	public int installAll(XApp xapp) {
    		File f;
    		OutputStream os = null;
    		InputStream is;
    		byte[] b;
    		int r, part, i;
    		
    		for (i = 0; i < files.size(); ++i) {
        		b = new byte[1024];
        		// Any existing file is deleted first so the copy replaces it.
        		f = new File(dstdir + "/" + files.element(i));
        		if (f.exists())
        			f.delete();
        		
        		is = xapp.openAsset(files.element(i), 1);
        		// A missing asset is looked up as numbered parts name0 to name9, appended in order
        		// to one file until the first missing part; if name0 is missing no file is
        		// created.
        		if (is == null) {
        			for (part = 0; part < 10; ++part) {
        				is = xapp.openAsset(files.element(i)+String.valueOf(part), 1);
        				if (is == null)
        					break;
        				if (part == 0) {
            		       	try {
            		        	f.createNewFile();
            			        os = new FileOutputStream(f);
            				} catch (IOException e) {
            					e.printStackTrace();
            		   			// Returns 0 on the first failure; later files are not copied and
            		   			// the version is not recorded.
            		   			return 0;
            				}
        				}
        		       	try {
        					while (true) {
        						r = is.read(b);
                				if (r == -1)
                					break;
                				os.write(b, 0, r);
        					}  
        					is.close();
        		       	} catch (IOException e) {
        		       		e.printStackTrace();
        		       		try { is.close(); } catch (IOException e3) { }
        		       		try { os.close(); } catch (IOException e3) { }
        		       		return 0;
        		       	}
        			}
        	       	// Closed once after all parts have been appended.
        	       	if (os != null)
   					try {
   						os.close();
   					} catch (IOException e2) {
   						e2.printStackTrace();
   					}
        		}
        		else {
            		try {
            			f.createNewFile();
            			os = new FileOutputStream(f);
        			} catch (IOException e1) {
        				e1.printStackTrace();
            			return 0;
        			}
            		try {
            			while (true) {
            				r = is.read(b);
            				if (r == -1)
            					break;
            				os.write(b, 0, r);
        				}     	      	  
            			is.close();
            			os.close();
        			} catch (IOException e) {
        				e.printStackTrace();
        				try { is.close(); } catch (IOException e3) { }
        				try { os.close(); } catch (IOException e3) { }
        				return 0;
        			}
        		}
        	}
        	// The version is stored in hex only after every file copied, so an interrupted install
        	// is retried by the next unpackage call.
        	if (isUpgrade) {
        		SharedPreferences sp = xapp.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        		SharedPreferences.Editor editor = sp.edit();
        		editor.putString("__XAcuteUnpackageVersion", Integer.toHexString(version));
        		editor.commit();
        	}
       		return 1;
    	}
    }
    
    public static int unpackage(int version, String fileListText, String dstdir) {

    	XApp xapp = XApp.self;
    	InstallBundle bundle = null;
    	File f;
    	XListString l = new XListString(fileListText);
    	boolean isUpgrade = true;
    	
    	String existingVersion = xapp.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getString("__XAcuteUnpackageVersion", null);
    	if (existingVersion != null) {
    		// Same version as stored means not an upgrade; with none stored every listed file is
    		// queued.
    		isUpgrade = version != Integer.parseInt(existingVersion, 16);
    	}
    	for (int i = 0; i < l.size(); ++i) {
    		f = new File(dstdir + "/" + l.element(i));
    		// On an upgrade every file is queued; otherwise only files missing from dstdir, so
    		// with stored "a" and version 10 only absent files are copied.
    		if (isUpgrade || !f.exists()) {
    			if (bundle == null) {
    				bundle = new InstallBundle(version, isUpgrade, dstdir);
    			}
    			bundle.add(l.element(i));
    		}
    	}
    	// Nothing is handed to XApp when no file needs copying; 1 is returned either way.
    	if (bundle != null)
    		xapp.addInstallBundle(bundle);
    	return 1;
    }
    
    public static void run_fg(Runnable code) {
		// The code runs on the thread that owns the handler XApp supplies.
		XApp.self.getPostHandler().post(code);
    }
    
    static final class BackgroundThread extends Thread {
    	
        /**
         * Volatile because the new thread sets it while the posting thread reads it.
         */
        private volatile Handler handler;

        public void run() {

        	try {
                Looper.prepare();
                handler = new Handler();
                Looper.loop();
        	}
        	catch (Throwable t) {
        		// A Throwable from a posted task ends the loop and the thread; run_bg then sees it
        		// is not alive and starts a new one.
        		Log.e("XAcute", "BackgroundThread halted due to an error", t);
        	}
        }
        
        public synchronized void post(Runnable code) {

    		// Waits up to 8 × 250 ms, two seconds, for run to create the handler.
    		int trys = 8;
    		while (handler == null && trys > 0) {
    			try {
    				BackgroundThread.sleep(250);
    			} catch (InterruptedException e) {
    			}
    			--trys;
    		}
        	handler.post(code);
        }
    }
    
    private static BackgroundThread backgroundThread = null;
    
    public static void run_bg(Runnable code) {
    	
    	// All tasks run in posting order on one thread; a dead thread is replaced before posting.
    	if (backgroundThread == null || !backgroundThread.isAlive()) {
        	backgroundThread = new BackgroundThread();
        	backgroundThread.start();
    	}
    	backgroundThread.post(code);
    }
    
}

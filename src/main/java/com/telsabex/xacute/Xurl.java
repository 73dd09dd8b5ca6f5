/*
 * Downloads a URL on a background thread, optionally posting a string or a file first, and passes
 * each received block to the app as an "http-data" event or writes it to a file. open and copy
 * build a ConnectionThread, feed it option pairs through addOpt and start it only if every option
 * is accepted; the returned handle wraps the thread itself. read, chk_sum and chk_blocks then read
 * the thread's public fields directly: the shared 1024-byte buffer, its fill length, and the
 * running checksum and byte count. Progress goes to the app's status display, and the outcome is
 * raised as an "http-err" or "http-end" signal.
 */
package com.telsabex.xacute;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Xurl 
{
	/**
	 * Runs one request, following 301/302 redirects, and owns the status display from construction
	 * until cleanup closes it.
	 */
	private static class ConnectionThread extends Thread 
	{
	    private static final int  	  TIMEOUT = 500;
	    private volatile boolean      _stop = false;
	    private XApp				  _theApp;
	    private String 			      _theUrl;
	    private String 				  _connLabel;
	    private String[]    	      _headers;
	    private byte[]			      _postdata;
		private FileOutputStream	  _theOs;
		/**
		 * Allocated with 1024 bytes in run and reused for both upload and download, so each new
		 * block overwrites the one before.
		 */
		public  byte[] 				  data; // unfortunately this needs to be shared
		public  boolean				  binaryMode;
		/**
		 * Byte count of the most recent block read into data.
		 */
		public  int 				  dataLen;
		private String 				  _postname;
		/**
		 * 16-bit rotating checksum over every received byte; chk_bytes counts those bytes.
		 */
		public  int 				  chk_sum;
		public  int 				  chk_bytes;
		
		
		public ConnectionThread(XApp app, String url, FileOutputStream os)
		{
			_theApp = app;
			_theUrl = url;
			_connLabel = "";
			_headers = null;
			_postdata = null;
			_theOs = os;
			data = null;
			binaryMode = false;
			// The status display opens here, so every path that abandons the thread must close it,
			// through addOpt's failure branch or cleanup.
			_theApp.openStatus("Connection Status");
		}

		/**
		 * Applies one option and its argument, returning true only for -headers, -postdata, -post
		 * or -binary (any case).
		 */
		public boolean addOpt(String opt, String arg) 
		{
			boolean ret = false;
			
			if (opt.equalsIgnoreCase("-headers")) 
			{
				XListString lines = new XListString(arg);

				// Two slots per header line, name then value, which run walks in steps of two.
				_headers = new String[lines.size()*2];
				
				// split each "name: value" line into name and value
				int j = 0;
				for (int i = 0; i < lines.size(); i++)
				{
					String line = lines.element(i);
					int split = line.indexOf(':');
					_headers[j++] = line.substring(0, split);
					_headers[j++] = line.substring(split + 1).trim();
				}
				
				return true;
				
			} else if (opt.equalsIgnoreCase("-postdata")) {
				
				try
				{
					// Post data is sent as UTF-8 bytes, falling back to the platform default
					// encoding if that encoding is refused.
					_postdata = arg.getBytes("UTF-8"); 
				}
				catch (Exception e)
				{
					_postdata = arg.getBytes();
				}
				ret = true;
				
			} else if (opt.equalsIgnoreCase("-post")) {
				
				_postname = arg;
				ret = true;
				
			} else if (opt.equalsIgnoreCase("-binary")) {
				
				binaryMode = arg.equalsIgnoreCase("true");
				ret = true;
			}
			
			// An unrecognised option returns false, so open and copy give up without starting the
			// thread, and the status display is closed.
			if (!ret)
				_theApp.closeStatus();
			return ret;
		}
		
		/**
		 * Shows an error text for one second on the status display, blocking this thread while it
		 * does.
		 */
		private void delayMessage(String msg)
		{
			// remove java exception string
			if (msg.startsWith("java.io.IOException:")) 
				msg = msg.substring(21);
			_theApp.setStatusMsg(msg);

			// Display the message briefly before continuing
	        try {
				Thread.sleep(1000);
			} catch (InterruptedException e) { /* no-one cares */ }
		}
		
		/**
		 * Closes the output file, if any, and the status display.
		 */
		private void cleanup(boolean del)
		{
			// cleanup
			if (_theOs != null)
			{
				try {
					_theOs.close();
				} catch (Exception e) {
				}
				finally
				{
					// Nulling the stream keeps a second cleanup call from closing it again.
					_theOs = null;
				}
			}
			
			_theApp.closeStatus();
		}
		
	    public void run() 
	    {
	    	// stop requested before the thread ran
	    	if (_stop)
	    		return;
	    	
	    	int size = 0;
	    	data = new byte[1024];

	    	HttpURLConnection httpConn = null;
	    	// Repeats only when the server answers 301 or 302; every other outcome returns or
	    	// breaks out.
	    	for (;;)
	    	{
	    		httpConn = null;
		    	_theApp.setStatusMsg("Connecting ("+_connLabel+")...");
		        try 
		        {
		            httpConn = (HttpURLConnection) new URL(_theUrl).openConnection();
		            
		            if (_postdata != null) 
		            {
			            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			            // Content-Length is the byte count of the encoded post data, not the
			            // string length.
			            httpConn.setRequestProperty("Content-Length", "" + Integer.toString(_postdata.length));
			            httpConn.setRequestProperty("Content-Language", "en-US");  
	
			            httpConn.setUseCaches (false);
			            httpConn.setDoInput(true);
			            httpConn.setDoOutput(true); 
		            }
		            else if (_postname != null)
		            {
			            httpConn.setUseCaches (false);
			            httpConn.setDoInput(true);
			            httpConn.setDoOutput(true); 
		            }
		            
		            // load headers
		            if (_headers != null)
		            {
		            	for (int i = 0; i < _headers.length; i += 2)
		            	{
		            		httpConn.setRequestProperty(_headers[i], _headers[i+1]);
		            	}
		            }
		            		            
		        } catch (IOException e) {
		        	
		        	delayMessage (e.toString());
		        	
		        	// cleanup
		            if (httpConn != null)
		            	httpConn.disconnect();     	
		            
		        	cleanup(true);
		        	
		        	_theApp.raise_signal("http-err","-34"); // failed to create connection
		            return;
		        }
		        
		        if ((_postdata != null) || (_postname != null))
		        {
		        	_theApp.setStatusMsg("Sending data...");
		        	
		        	try {
		
			            DataOutputStream wr = new DataOutputStream ( httpConn.getOutputStream());
			            // With -post alone, the named file is streamed through the shared
			            // 1024-byte buffer.
			            if (_postdata == null)
			            {
			            	// use file stream
			            	FileInputStream is = X.getInputStream(_postname);

			            	try {
			            		while ((dataLen = is.read(data)) != -1) 
			            			wr.write(data, 0, dataLen);
			            	} finally {
			            		is.close();
			            	}
			            	
			            } else {
			            	
			            	// use default stream
			            	wr.write(_postdata);
			            }
			            wr.flush();
			            wr.close();

		        	} catch (IOException e) {
		
			        	delayMessage (e.toString());
			        	
			        	// cleanup
			            httpConn.disconnect();
			        	cleanup(true);
			            
			        	_theApp.raise_signal("http-err","-35"); // failed to send data
			            return;
		        	}
		        }
		        
		        _theApp.setStatusMsg("Waiting for response...");
		        InputStream input = null;
		        try 
		        {
		            int nStatus = httpConn.getResponseCode();
	
		        	if (nStatus != HttpURLConnection.HTTP_OK) 
		        	{
		        		// The Location header replaces the URL and the loop reconnects, reapplying
		        		// the same post data and headers.
		        		if ((nStatus == HttpURLConnection.HTTP_MOVED_PERM) || (nStatus == HttpURLConnection.HTTP_MOVED_TEMP))
		        		{
		        			// new location
		        			_theUrl = httpConn.getHeaderField("location");
		        			httpConn.disconnect();
		        			
			    	    	continue;
		        		}
		        		
		        		cleanup(true);
		            	// Any other non-200 status is raised as the error code itself, for example
		            	// "404".
		            	_theApp.raise_signal("http-err",String.valueOf(nStatus)); // http error
		        		
		        		break; // default behaviour - stop
		        	}
		        	
		            input = httpConn.getInputStream();  
		            _theApp.setStatusMsg("Receiving data...");
		            
		            // work out the total number of blocks for the status bar
		            int kTotal = 0;
		            int last = 0;
		            int kRes = 1;
		            // kRes is the smallest step in percent worth a progress update: 51200 bytes
		            // gives kTotal 50 and kRes 10, while 512000 bytes gives kTotal 500 and kRes 2,
		            // and larger bodies bottom out at 1.
		            int kExpected = httpConn.getHeaderFieldInt("Content-length", -1);
		            if (kExpected > 0)
		            {
		            	kTotal = kExpected >> 10;
		            	if (kTotal < 100)
		            		kRes = 10;
		            	else
			            {
		            		kRes = 1000/kTotal;
		            		if (kRes < 1)
		            			kRes = 1;
			            }
		            }

		            chk_bytes = 0;
		            chk_sum = 0;
	            	
	            	dataLen = 0;
	            	
		            while ((dataLen = input.read(data)) != -1) 
		            {
		            	// Cancellation is checked once per block, after the read has returned.
		            	if (_theApp.getStatusCanceled())
		            	{
			        		// aborted by user
		            		input.close();
		            		cleanup(true);
				        	httpConn.disconnect();
				        	_theApp.raise_signal("http-err","-65"); // canceled
		            		return;
		            	}
		
		            	// Calculate checksum
		            	for (int i = 0; i < dataLen; i++)
		            	{
		            		int ch = data[i];
		            	    // Rotates the 16-bit sum right by one bit, then adds the byte as 0 to
		            	    // 255. For example, sum 3 becomes 32769, and adding byte -1 (255)
		            	    // gives 33024.
		            	    chk_sum = (chk_sum >>1) + ((chk_sum & 1) << 15);
		            	    if (ch < 0)
		            	    	ch += 256;
		            	    chk_sum = (chk_sum + ch) & 0xffff;
		            	}
		            	chk_bytes += dataLen;
		
		            	// Without an output file, each block is announced with its length and
		            	// stays in data until the next read replaces it.
		            	if (_theOs == null)
		            	{
			            	// write data to event queue
			            	_theApp.bg_signal("http-data", String.valueOf(dataLen));
		            	}
		            	else
		            	{
		            		// write data to file
		            		_theOs.write(data, 0, dataLen);
		            	}
		            	size += dataLen;
		            	
		            	// update status bar
		            	if (kTotal > 0)
		            	{	
		            		// Percent is computed in whole kilobytes. With kTotal 50, 25600 bytes
		            		// received gives p 25, then 50 percent.
		            		int p = (size >> 10);
		            		p = (p * 100) / kTotal;
		            		if (p - last >= kRes)
		            		{
		            			_theApp.setStatusProgress(p);
		            			last = p;
		            		}  
		            	}
		            }
		
		            input.close();

		            // cleanup
		        	cleanup(false);
		            
		        	// Success reports the total number of bytes received.
		        	_theApp.raise_signal("http-end", String.valueOf(size)); // end with total downloaded
		
		        } catch (IOException e) {
		
		        	delayMessage (e.toString());
		        	
		            // cleanup
		        	cleanup(true);

		        	if (input != null)
		        		try { input.close(); } catch (IOException e2) {}
		        	httpConn.disconnect();
		        	_theApp.raise_signal("http-err","-51"); // receive or write failure
		            return;
		        }
		        
		        break;
	    	}

	        // Reached only through the break after a non-200, non-redirect status or after a
	        // completed download.
	        httpConn.disconnect();
	    }
	} 			



	public static void option(String key, String value)
	{
	}
	
	/**
	 * Starts a request with three option pairs. The handle wraps the running thread, or 0 if any
	 * option was rejected.
	 */
	public static XMixed open(String url, String opt1, String arg1, String opt2, String arg2, String opt3, String arg3) 
	{
		XApp app = XApp.self;
		ConnectionThread conn = new ConnectionThread(app, url, null);

		XMixed retval = null;
		
		// Stops at the first rejected option, which has already closed the status display, and the
		// thread is never started.
		if (conn.addOpt(opt1, arg1) == false)
			retval = XMixed.New(0);
		else if (conn.addOpt(opt2, arg2) == false)
			retval = XMixed.New(0);
		else if (conn.addOpt(opt3, arg3) == false)
			retval = XMixed.New(0);
		else
		{
			conn.start();			
			retval = new XMixed(conn);
		}

		return retval;
	}

	public static XMixed open(String url, String opt1, String arg1, String opt2, String arg2) 
	{
		XApp app = XApp.self;
		ConnectionThread conn = new ConnectionThread(app, url, null);
		
		XMixed retval = null;
		
		if (conn.addOpt(opt1, arg1) == false)
			retval = XMixed.New(0);
		else if (conn.addOpt(opt2, arg2) == false)
			retval = XMixed.New(0);
		else
		{
			conn.start();
			retval = new XMixed(conn);
		}

		return retval;
	}
	
	/**
	 * Plain GET with no options; the thread starts at once.
	 */
	public static XMixed open(String url) 
	{
		XApp app = XApp.self;
		ConnectionThread conn = new ConnectionThread(app, url, null);
		conn.start();
		
		return new XMixed(conn);
	}
	
	/**
	 * Returns the current block as text. Binary mode maps each byte to the char 0 to 255, so the
	 * bytes survive unchanged; otherwise the platform default charset decodes them.
	 */
	public static String read(XMixed handle)
	{
		ConnectionThread conn = (ConnectionThread) handle.asObject();

		// binary mode copies each byte into one char
		if (conn.binaryMode)
		{
			StringBuffer buf = new StringBuffer(conn.dataLen);
			
			for (int i = 0; i < conn.dataLen; i++)
			{
				buf.append((char) X.unsigned(conn.data[i]));
			}
			
			return buf.toString();
		}
		
		return new String(conn.data,0,conn.dataLen);
	}
	
	public static void close(XMixed handle)
	{

	}
	
	/**
	 * Downloads into dstFile, starting the thread only if the optional option is accepted; it
	 * returns 0 when the file can't be opened or the option is rejected.
	 */
	public static XMixed copy(String url, String opt, String arg, String dstFile) 
	{
		XApp app = XApp.self;
		FileOutputStream os = null;

		try {
			
			// Save to file while receiving
			boolean absolutePath = dstFile.charAt(0) == '/';
			if (absolutePath)
			{

				// Valid path?
				File f = new File(dstFile);
				if (!f.exists())
					f.createNewFile();
				
				os = new FileOutputStream(f, false);

			} else {

				os = app.openFileOutput(dstFile,Context.MODE_PRIVATE);
			}

			ConnectionThread conn = new ConnectionThread(app, url, os);

			// Optional (post data)
			if ((opt != null) && (conn.addOpt(opt, arg) == false))
			{
				
			} else {

				conn.start();
				return new XMixed(conn);
			}
		
		} catch (IOException e) { /* just wing it */ }

		// cleanup
		if (os != null)
			try {
				os.close();
			} catch (Exception e) {}
		
		return XMixed.New(0);
	}
	
	public static XMixed copy(String url, String dstFile) 
	{
		return copy(url, null, null, dstFile);
	}

	/**
	 * Formats the checksum as decimal text padded to at least five digits; the maximum of 65535
	 * already has five, and 42 becomes "00042".
	 */
	public static String chk_sum(XMixed handle)
	{

		// Pad result with zeros
		ConnectionThread conn = (ConnectionThread) handle.asObject();
		String string = String.valueOf(conn.chk_sum);
		while (string.length() < 5)
			string = '0' + string;
		return string;
	}
	
	public static int chk_blocks(XMixed handle)
	{
		ConnectionThread conn = (ConnectionThread) handle.asObject();
		// Rounds up to whole 1024-byte blocks, so 1025 bytes count as 2 and 0 bytes as 0.
		return (conn.chk_bytes + 1023) / 1024;
	}
}

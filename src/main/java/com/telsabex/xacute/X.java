/*
 * Static helpers used by generated program code: number-to-text conversion, list chaining, file
 * I/O, path parsing and globbing, string split/join/format, clock parsing and formatting, binary
 * packing, clipboard access and font line heights. File handles pass through the program as XMixed
 * values: open wraps an XFile in one, and puts, gets, eof and close unwrap it again and cast its
 * stream. For file names, a leading '/' means the device filesystem, and any other name means the
 * app's private storage through XApp.self. open reports failures as XTclException, while puts,
 * gets, eof and close drop exceptions and return a default.
 */
package com.telsabex.xacute;

import android.app.Activity;
import android.graphics.Paint;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

public final class X {
    /**
     * Builds the decimal text by string concatenation, so 42 gives "42".
     */
    public static String rep(int x) { return ""+x; }

    /**
     * Uses Java's float-to-string rules through concatenation, so 1.5f gives "1.5" and 2f gives
     * "2.0".
     */
    public static String rep(float x) { return ""+x; }

    /**
     * Appends x to src itself and returns that same list rather than a copy, so the caller's src
     * also grows; the other chain overloads work the same way.
     */
    public static XListInt chain(int x, XListInt src) {
        XListInt res = src; res.addElement(x); return res;
    }

    public static XListFloat chain(float x, XListFloat src) {
        XListFloat res = src; res.addElement(x); return res;
    }

    public static XListString chain(String x, XListString src) {
        XListString res = src; res.addElement(x); return res;
    }

    public static XListMixed chain(XMixed x, XListMixed src) {
        XListMixed res = src; res.addElement(x); return res;
    }

    public static XListListMixed chain(XListMixed x, XListListMixed src) {
        XListListMixed res = src; res.addElement(x); return res;
    }

    public static void PalmSetSpeed(int x) {
      // Hands the value straight to XApp.self.set_idler.
      XApp.self.set_idler(x);
    }

    public static void exit() {
      XApp.self.exit();
    }

    /**
     * Handle returned inside the XMixed from open. stream is a BufferedInputStream for read mode
     * and a FileOutputStream for write or append mode, and puts, gets and eof cast it to the type
     * they need.
     */
    public static class XFile {
        public Object stream;
        public boolean binaryMode;
        /**
         * Returns one reused buffer per handle, emptied on each call, so its contents are only
         * valid until the next call by puts or gets on the same handle.
         */
        public ByteArrayOutputStream getByteBuffer() {
            if (bytes == null) {
                bytes = new ByteArrayOutputStream();
            } else {
                bytes.reset();
            }
            return bytes;
        }

        private ByteArrayOutputStream bytes;
    }


    /**
     * Modes are tested in the order 'r', 'w', 'a', and the first letter found wins, so "rw" opens
     * for reading only. A mode with none of these letters returns an XMixed wrapping null. A 'b'
     * anywhere in the mode selects byte-per-character I/O in puts and gets.
     */
    public static XMixed open(String filename, String mode) throws XTclException {
        Object f = null;

        boolean root = filename.charAt(0) == '/';
        if (mode.indexOf('r') >= 0) {
            try {
                FileInputStream s;
                if (root) {
                    s = new FileInputStream(filename);
                } else {
                    // Relative names are opened in the app's private storage, not against any
                    // working directory.
                    s = XApp.self.openFileInput(filename);
                }
                // Reads are buffered here because gets pulls one byte at a time and eof relies on
                // available().
                f = new BufferedInputStream(s);
            } catch (Exception e) {
                Log.d("open("+filename+","+mode+")",e.toString());
                throw new XTclException(e.toString());
            }
        } else if (mode.indexOf('w') >= 0) {
            try {
                if (root) {
                    File file = new File(filename);
                   if (!file.exists()) {
                        // The file is created before the stream is opened. FileOutputStream
                        // without the append flag then truncates any existing content.
                        file.createNewFile();
                    }
                    f = new FileOutputStream(file);
                } else {
                    f =  XApp.self.openFileOutput(filename,Activity.MODE_PRIVATE);
                }
            } catch (Exception e) {
                Log.d("open("+filename+","+mode+")",e.toString());
                throw new XTclException(e.toString());
            }
        } else if (mode.indexOf('a') >= 0) {
            try {
                if (root) {
                    File file = new File(filename);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // The true flag positions writes at the current end of the file.
                    f = new FileOutputStream(file,true);
                } else {
                    // MODE_APPEND keeps existing private-file content and adds to its end.
                    f =  XApp.self.openFileOutput(filename,Activity.MODE_APPEND);
                }
            } catch (Exception e) {
                Log.d("open("+filename+","+mode+")",e.toString());
                throw new XTclException(e.toString());
            }
        }
        if (f != null) {
            XFile fs = new XFile();
            fs.binaryMode = mode.indexOf('b') >= 0;
            fs.stream = f;
            f = fs;
        }
        return new XMixed(f);
    }

    /**
     * Any exception, including a ClassCastException when the handle was opened for reading, is
     * dropped, and the call then writes nothing further.
     */
    public static void puts(XMixed file, String value, boolean newline) {
        XFile fs = (XFile)file.asObject();
        try {
            FileOutputStream out = (FileOutputStream)fs.stream;
            byte buf[];
            if (fs.binaryMode) {
                ByteArrayOutputStream bytes = fs.getByteBuffer();
                for (int i = 0; i < value.length(); i++) {
                    bytes.write(value.charAt(i));
                }
                buf = bytes.toByteArray();
            } else {
                try {
                    buf = value.getBytes("UTF-8");
                } catch (UnsupportedEncodingException unusedException) {
                    buf = value.getBytes();
                }
            }
            // The newline is written as one separate '\n' byte and is not part of the encoded
            // value.
            out.write(buf);
            if (newline) {
                out.write('\n');
            }
        } catch (Exception ignoredException) {}
    }

    public static void puts(XMixed file, String value) {
        puts(file,value, true);
    }
 
    public static void puts_nonewline(XMixed file, String value) {
        puts(file,value, false);
    }

    /**
     * Reads up to and not including the next '\n' byte, or to the end of the stream. At end of
     * stream, or after any error, the result is "", so an empty line and the end look the same
     * here; use eof to tell them apart.
     */
    public static String gets(XMixed file) {
        final XFile fs  = (XFile)file.asObject();
        final Object handle = fs.stream;
        String s = "";
        try {
            BufferedInputStream r = (BufferedInputStream)handle;
            String ret;
            // Binary mode maps each byte 0..255 to the char with that code, which is the reverse
            // of binary puts.
            if (fs.binaryMode) {
                StringBuffer buf = new StringBuffer(80);

                int ch = r.read();
                while (ch != -1 && ch != '\n') {
                    buf.append((char)ch);
                    ch = r.read();
                }
                ret = buf.toString();
            } else {
                // Text mode collects raw bytes first and decodes the whole line as UTF-8, so
                // multi-byte characters are not split.
                ByteArrayOutputStream buf = fs.getByteBuffer();
                int ch = r.read();
                while (ch != -1 && ch != '\n') {
                    buf.write(ch);
                    ch = r.read();
                }
                try {
                    ret = buf.toString("UTF-8");
                } catch (UnsupportedEncodingException ignored) {
                    ret = buf.toString();
                }
            }
            if (ret != null) {
                s = ret;
            }
        } catch (Exception ex) {}
        return s;
    }

    /**
     * Reports the end of file when the buffered stream says no bytes can be read without blocking.
     * If available() throws, the result is false.
     */
    public static boolean eof(XMixed file) {
        final XFile fs  = (XFile)file.asObject();
        final BufferedInputStream r = (BufferedInputStream)fs.stream;
        boolean ret = false;
        try {
            int available = r.available();
            if (available == 0) {
                ret = true;
            } else {
                ret = false;
            }
        } catch (Exception ex) {}
        return ret;
    }

    public static void close(XMixed file) {
        final XFile fs  = (XFile)file.asObject();
        final Object s = fs.stream;
        if (s != null) {
            try {
                // Closing the BufferedInputStream also closes the FileInputStream it wraps. The
                // per-handle byte buffer is then released so that a later getByteBuffer call would
                // allocate a new one.
                if (s instanceof BufferedInputStream) {
                    ((BufferedInputStream)s).close();
                } else if (s instanceof FileInputStream) {
                    ((FileInputStream)s).close();
                } else if (s instanceof FileOutputStream) {
                    ((FileOutputStream)s).close();
                }
                if (fs.bytes != null) {
                    fs.bytes.close();
                    fs.bytes = null;
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Works only on private-storage names. It copies oldname into newname in 1024-byte chunks, and
     * only after a full copy are both streams closed and oldname deleted.
     */
    public static void file_rename(String oldname, String newname) {
        FileInputStream in = null;
        try {
            in = XApp.self.openFileInput(oldname);
            FileOutputStream out = XApp.self.openFileOutput(newname,Activity.MODE_PRIVATE);
            byte[] buf = new byte[1024];
            int n;
            try {
                while((n = in.read(buf, 0, buf.length)) > 0) {
                    out.write(buf,0,n);
                }
            } catch (Exception ex) {
                // If a read or write fails, the output is closed and oldname is kept. The finally
                // block still closes the input on this return path.
                try { out.close(); } catch (Exception ignored) {}
                return;
            }
            try { in.close(); out.close(); XApp.self.deleteFile(oldname); } catch (Exception ignored) {}
        } catch (Exception ignored) {
        } finally {
            if (in != null) {
                try  { in.close(); } catch (Exception ignored) {}
            }
        }
    }

    public static void file_delete(String filename) {
        // An empty name is ignored, so charAt(0) is never reached for it.
        if (filename.length() > 0) {
            boolean root = filename.charAt(0) == '/';
            if (root) {
                File f = new File(filename);
                if (f.exists()) {
                    f.delete();
                }
            } else {
                XApp.self.deleteFile(filename);
            }
        }
    }

    /**
     * File.mkdir creates only the last path element and returns false if the parent is missing or
     * the directory already exists.
     */
    public static boolean file_mkdir(String dirname) {
        File f = new File(dirname);
        return f.mkdir();
    } 

    public static boolean file_exists(String filename) {
        boolean exists = false;
        if (filename.length() > 0) {
            boolean root = filename.charAt(0) == '/';
            if (root) {
                File f = new File(filename);
                exists = f.exists();
            } else {
                // Private files are checked by exact, case-sensitive name against the app's file
                // list.
                String flist[] = XApp.self.fileList();
                if (flist != null) {
                    for (int i = 0; i < flist.length; i++) {
                        if (flist[i].compareTo(filename) == 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return exists;
    }

    public static boolean file_isdirectory(String dirname) {
        File dir = new File(dirname);
        return dir.exists() && dir.isDirectory();
    }

    public static boolean file_isfile(String filename) {
        File file = new File(filename);
        return file.exists() && file.isFile();
    }

    /**
     * Gives everything before the last '/': "a/b/c.txt" gives "a/b", "c.txt" gives ".", and "/x"
     * gives "".
     */
    public static String file_dirname(String filename) {
        int sepIndex = filename.lastIndexOf('/');
        if (sepIndex < 0) {
            return ".";
        } else {
            return filename.substring(0, sepIndex);
        }
    }

    public static String file_tail(String filename) {
        int sepIndex = filename.lastIndexOf('/');
        if (sepIndex >= 0) {
            // "a/b/c.txt" gives "c.txt", and a name ending in '/' gives "".
            return filename.substring(sepIndex + 1);
        } else {
            return filename;
        }
    }

    /**
     * Cuts at the last '.', so "a.tar.gz" gives "a.tar".
     */
    public static String file_rootname(String filename) {
        int sepIndex = filename.lastIndexOf('.');
        if (sepIndex >= 0) {
            return filename.substring(0, sepIndex);
        } else {
            return filename;
        }
    }

    public static String file_extension(String filename) {
        int sepIndex = filename.lastIndexOf('.');
        if (sepIndex < 0) {
            return "";
        } else {
            // The result includes the dot: "a.tar.gz" gives ".gz", and a name without a dot gives
            // "".
            return filename.substring(sepIndex);
        }
    }

    /**
     * Splits the pattern into a directory and a last element. Wildcards are matched only in the
     * last element, against the directory's entries.
     */
    public static XListString glob(String pattern) {
        String dirname = file_dirname(pattern)+"/";
        String filename = file_tail(pattern);
        XListString ret = new XListString();
        try {
            File dir = new File(dirname);
            if (dir.isDirectory()) {
                String list[] = dir.list();
                for (int i = 0; i < list.length; i++) {
                    String file = list[i];
                    if (globmatch(filename,0,file,0)) {
                        if (file.endsWith("/")) {
                            file = file.substring(0,file.length()-1);
                        }
                        ret.addElement(dirname+file);
                    }
                }
            }
        } catch (Exception ex) {} 
        return ret;
    }
  
    /**
     * Keeps ASCII letters and digits, drops every other byte, and upper-cases a lowercase letter
     * that follows a dropped byte. For example, "my-file name" gives "myFileName". The copy runs
     * in place because the write index di never passes the read index si.
     */
    public static String makeJavaId(String s) {
        byte ret[] = s.getBytes();
        int len = ret.length;
        int di = 0;
        boolean cap = false;
        for (int si = 0; si < len; si++) {
            if (ret[si] >= 'a' && ret[si] <= 'z') {
                if (cap) {
                  ret[di++] = (byte)(ret[si] - ('a'-'A'));
                } else {
                  ret[di++] = ret[si];
                }
                cap = false;
            } else if (ret[si] >= 'A' && ret[si] <= 'Z') {
                ret[di++] = ret[si];
                cap = false;
            } else if (ret[si] >= '0' && ret[si] <= '9') {
                ret[di++] = ret[si];
                cap = false;
            } else {
                // Bytes outside ASCII are negative as Java bytes, so they land here and are
                // dropped like punctuation.
                cap = true;
            }
        }
        return new String(ret,0,di);
    }

    /**
     * Puts sep only between elements: ["a","b","c"] with "," gives "a,b,c", one element gives that
     * element, and an empty list gives "".
     */
    public static String join(XListString a, String sep) {
        String res = "";
        int alen = a.size();
        if (alen < 1) { 
            return res;
        }
        res = a.element(0);
        for (int i = 1; i < alen; i++) {
            res += sep + a.element(i);
        }
        return res;
    }
 
    /**
     * Any character of separators separates fields. Adjacent separators give empty fields, and a
     * leading or trailing separator gives an empty first or last field. "a,,b" gives a,"",b, "a,"
     * gives a,"", and "" gives an empty list.
     */
    public static XListString split(String value, String separators) {
        int len = value.length();
        XListString res = new XListString(0);

        int i, j = 0;
        while (j < len) {
            i = j;
            while (j < len && separators.indexOf(value.charAt(j)) < 0) {
                j++; 
            }
            res.addElement(value.substring(i,j));
            if (j == len) {
                break;
            }
            // This skips the single separator just found. If it was the value's last character,
            // the loop would stop without a field for it, so the empty trailing field is added
            // explicitly.
            j++;
            if (j == len ) {
                res.addElement("");
            }
        }
        return res;
    }

    public static int clock_seconds() {
        // Whole seconds since the Unix epoch, truncated to int.
        return (int)(System.currentTimeMillis()/1000L);
    }

    private static int parse_month(String m) {
        // A leading digit means a numeric month, so "03" gives 3.
        if (m.length() > 0 && Character.isDigit(m.charAt(0))) {
            return Integer.parseInt(m);
        } else {  
            // Short names are found by position in the 36-character table: "Mar" sits at index 6,
            // and 6/3+1 gives 3. This lookup is case-sensitive, but the long-name loop below is
            // not. An unknown name gives 1.
            int i = monShort.indexOf(m);
            if (i >= 0) {
                return i/3+1;
            } else {
                for (i = 0; i < monLong.length; i++) {
                    if (m.equalsIgnoreCase(monLong[i])) {
                        return i+1;
                    } 
                }
            }  
        }
        return 1;
    }

    /**
     * Starts from the current time, so fields that are not in value keep their current values.
     * Fewer than three parts returns the current time, and the seconds field is never set from
     * value.
     */
    public static int clock_scan(String value) { 
        Calendar cal = Calendar.getInstance(); 
        XListString p = split(value,":-/ ,");
        int n = p.size();
        int i = 0;
        // drop empty parts; the next part moves into slot i
        while (i < n) {
            if (p.elementString(i).length() == 0) {
                p.modify(i,i,new XListString());
                n--;
                continue;
            }
            i++;
        }
        if (n >= 3) { 
            // A first part that is not four characters long is read as month/day/year. For
            // example, "12/25/99" gives December 25, 1999.
            if(p.element(0).length() != 4) {
                cal.set(Calendar.MONTH,parse_month(p.element(0))-1+Calendar.JANUARY);
                cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(p.element(1)));
                
                int yy = Integer.parseInt(p.element(2));
                // Two-digit years pivot at 70: 05 gives 2005 and 99 gives 1999. Three- and
                // four-digit years are used unchanged.
                if (yy < 70) { yy += 2000; }
                else if (yy < 100) { yy += 1900; }
                cal.set(Calendar.YEAR,yy);
            } else {
                // A four-character first part selects year-month-day order, as in "2010-03-15".
                cal.set(Calendar.YEAR,Integer.parseInt(p.element(0)));
                cal.set(Calendar.MONTH,parse_month(p.element(1))-1+Calendar.JANUARY);
                cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(p.element(2)));
            }
            // Hours and minutes are applied only when both are present after the date, as in
            // "2010-03-15 14:30".
            if (n >= 5) {
                cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(p.element(3)));
                cal.set(Calendar.MINUTE,Integer.parseInt(p.element(4)));
            }
        }
        // Converts the calendar's milliseconds to whole seconds since the epoch.
        return (int)(cal.getTime().getTime()/1000L);
    }

    /**
     * opt is not read. All fields come from the default Date text in the device's time zone, and
     * conversions pick pieces of that text by position.
     */
    public static String clock_format(int dt, String opt, String format) { 
        Date date = new Date(dt*1000L);
        // The code reads fm by position: element 0 the weekday, 1 the month, 2 the day, 3 the
        // HH:mm:ss time, 4 the zone and 5 the year. This matches the layout of Date.toString, such
        // as "Mon Mar 15 14:30:05 GMT 2010".
        XListString fm = new XListString(date.toString());
        byte ft[] = format.getBytes();
        int start = 0; 
        int i = 0;
        String ret = "";
        
        while (i < ft.length) { 
            if (ft[i] == '%') {
                // Literal text up to the '%' is copied in one piece. start then marks the
                // beginning of the next literal run.
                if (i > start) { 
                    ret += new String(ft,start,i-start);
                }
                start = i; 
                i++;
                // The byte after '%' picks the conversion. An unknown letter adds nothing, and
                // both bytes are dropped because start moves past them.
                char c = (char)ft[i++];
                switch (c) { 
                  case 'a':
                  case 'A':
                    if (fm.size() >= 1) {
                        // The weekday's table offset divided by 3 indexes the long names: "Tue" at
                        // 6 gives dowLong[2], "Tuesday".
                        int q = dowShort.indexOf(fm.element(0));
                        if (q >= 0) {
                            ret += (c == 'a') ? fm.element(0) : dowLong[q/3];
                        } else {
                            ret += fm.element(0);
                        }
                    }
                    break;
                  case 'b':
                    if (fm.size() >= 2) {
                        ret += fm.elementAt(1);
                    }
                    break;
                  case 'B':
                    if (fm.size() >= 2) {
                        int q = monShort.indexOf(fm.element(1));
                        if (q >= 0) {
                            ret += monLong[q/3];
                        } else {
                            ret += fm.element(1);
                        }
                    } 
                    break;
                  case 'c':
                    ret += fm.asString();
                    break;
                  case 'd': //day of month
                    if (fm.size() >= 3) { 
                        ret += fm.element(2);
                    }
                    break;
                  case '%':
                    ret += "%";
                    break;
                  case 'H':
                    if (fm.size() >= 4) {
                        // Characters 0-1 of "HH:mm:ss" are the hour, 3-4 the minute and 6-7 the
                        // second, which is what the 'H', 'M' and 'S' cases cut out.
                        ret += fm.element(3).substring(0,2);
                    }
                    break;
                  case 'm':
                    if (fm.size() >= 2) {
                        int q = monShort.indexOf(fm.element(1));
                        if (q >= 0) {
                            // Month number from the table offset, zero-padded: "Mar" at 6 gives 3,
                            // written "03".
                            q = (q/3)+1;
                            if (q < 10) { ret += "0"; }
                            ret += q; 
                        }
                    }
                    break;
                  case 'X':
                    if (fm.size() >= 4) { 
                        ret += fm.element(3);
                    }
                    break;
                  case 'I':
                    if (fm.size() >= 4) { 
                        try { 
                            // Hours 13..23 map to 1..11 and 0 to 12, padded to two digits. For
                            // example, 15 gives "03".
                            int hr = Integer.parseInt(fm.element(3).substring(0,2));
                            if (hr > 12) { hr -= 12; }
                            if (hr == 0) { hr = 12; }
                            if (hr < 10) { ret += "0"; }
                            ret += ""+hr;
                        } catch (Exception e) {} 
                    }
                    break;
                  case 'M':
                    if (fm.size() >= 4) { 
                        ret += fm.element(3).substring(3,5);
                    }
                    break;
                  case 'p':
                    if (fm.size() >= 4) { 
                        try { 
                            int hr = Integer.parseInt(fm.element(3).substring(0,2));
                            // Hours 12..23 give "PM" and 0..11 give "AM".
                            if (hr >= 12) { ret += "PM"; }
                            else { ret += "AM"; }
                        } catch (Exception e) { 
                        }
                    }
                    break;
                  case 'S':
                    if (fm.size() >= 4) { 
                        ret += fm.element(3).substring(6,8);
                    }
                    break;
                  case 'Z':
                    if (fm.size() >= 5) {
                        ret += fm.element(4);
                    }
                    break;
                  case 'w':
                    if (fm.size() >= 1) {
                        int q = dowShort.indexOf(fm.element(0));
                        if (q >= 0) {
                            // Sunday gives 0 and Saturday gives 6, from the offset in dowShort
                            // divided by 3.
                            ret += ""+q/3;
                        } 
                    }
                    break;
                  case 'y':
                    if (fm.size() >= 6) {
                        // Drops the first two characters of the year, so "2010" gives "10".
                        ret += fm.element(5).substring(2);
                    }
                    break;
                  case 'x':
                    if (fm.size() >= 6) { 
                        // Builds a date such as "Mar 15, 2010" from the month, day and year
                        // fields.
                        ret += fm.element(1)+" "+fm.element(2)+", "+fm.element(5);
                    }
                    break;
                  case 'Y':
                    if (fm.size() >= 6) {
                        ret += fm.element(5);
                    }
                    break;
                }
                start = i;
            } else {
                i++;
            }
        }
        if (i > start) { 
            ret += new String(ft,start,i-start);
        }
        return ret;
    }

    /**
     * Element 0 is the format, and each value-taking conversion uses the next element, starting at
     * 1. A conversion is '%', an optional '0' fill flag, an optional decimal width, then one
     * letter. For example, "%05d" with 42 gives "00042".
     */
    public static String format(XListMixed value) { 
        XMixed x = value.element(0);
        String format = x.asString();
        int i = 0;
        int start = 0;
        int num = 1;
        char ft[] = new char[format.length()];
        StringBuffer buf = new StringBuffer();
        format.getChars(0,format.length(),ft,0);

        while (i < ft.length) {
            if (ft[i] == '%') { 
                if (i > start) {
                    buf.append(ft,start,i-start);
                }
                char fillChar = ' ';
                int chars = -1;
                i++; 
                // A leading '0' switches padding from spaces to zeros. The digits after it are
                // still read as the width.
                if (ft[i] == '0') {
                    fillChar = '0'; 
                    i++;
                } 
                // Width is built digit by digit: "12" gives 1*10+2 = 12. It pads on the left only
                // and never truncates.
                if (ft[i] >= '0' && ft[i] <= '9') { 
                    chars = ft[i++]-'0';
                    while (ft[i] >= '0' && ft[i] <= '9') { 
                        chars = (chars*10)+(ft[i++]-'0');
                    }
                }
                String res = null;
               
                // An unrecognized letter produces no text and uses no argument, so later
                // conversions keep their argument order.
                switch (ft[i++]) { 
                  case '%':
                    buf.append('%');
                    break;
                  case 'd':
                    res = String.valueOf(value.element(num++).asInt());
                    break;
                  case 'u':
                    // Masking the sign-extended long gives the unsigned value: -1 becomes
                    // 4294967295.
                    res = String.valueOf(0xFFFFFFFFL & (long)value.element(num++).asInt());
                    break;
                  case 'X':
                    // Negative values show their two's-complement bits: -1 gives "FFFFFFFF".
                    res = Integer.toHexString(value.element(num++).asInt()).toUpperCase();
                    break;
                  case 'x':
                    res = Integer.toHexString(value.element(num++).asInt()).toLowerCase();
                    break;
                  case 's':
                    res = value.element(num++).asString();
                    break;
                }
                if (res != null) { 
                    // Fill characters are added only while the text is shorter than the width, so
                    // "%2d" with 123 gives "123".
                    for (int r = res.length(); r < chars; r++) {
                        buf.append(fillChar);
                    }
                    buf.append(res); 
                }
                start = i;
            } else { 
                i++;
            }
        }
        if (i > start) {
            buf.append(ft,start,i-start);
        }
        return buf.toString();
    }

    /**
     * Each format character consumes the src element at the same index and appends chars holding
     * values 0..255. For example, "sI" with 0x1234 and 1 gives the chars 0x34, 0x12, 0, 0, 0, 1. A
     * character that is not a known code still uses up its element but adds nothing.
     */
    public static String binary(String fmt, XListMixed src) {
        StringBuffer sb = new StringBuffer();
        XMixed x;

        for (int i = 0; i < fmt.length(); i++) {
            x = src.element(i);
            switch (fmt.charAt(i)) {
            case 's': { //little endian 16 bit
                    int value = x.asInt();
                    sb.append((char)(value&0xff));
                    sb.append((char)(value>>8 & 0xff));
                }
                break;
            case 'i': { //little endian 32 bit
                    int value = x.asInt();
                    sb.append((char)(value&0xff));
                    sb.append((char)(value>>8 & 0xff));
                    sb.append((char)(value>>16 & 0xff));
                    sb.append((char)(value>>24 & 0xff));
                }
                break;
            case 'S': { // Big endian
                    int value = x.asInt();
                    sb.append((char)(value>>8 & 0xff));
                    sb.append((char)(value&0xff));
                }
                break;
            case 'I': { // Big endian
                    int value = x.asInt();
                    sb.append((char)(value>>24 & 0xff));
                    sb.append((char)(value>>16 & 0xff));
                    sb.append((char)(value>>8 & 0xff));
                    sb.append((char)(value&0xff));
                }
                break;
            case 'c':
                sb.append((char)x.asInt());
                break;
            }
        }
        return sb.toString();
    }

    public static void clipboard_copy(String t) {
        // Replaces the system clipboard text with t.
        ClipboardManager clip = (ClipboardManager)XApp.self.getSystemService(Activity.CLIPBOARD_SERVICE); 
        clip.setText(t);
    }

    public static void clipboard_copy() {
        XApp app = XApp.self;
        XPage page = app.getActive();
        // Only the focused view of the active page's activity is used. If nothing has focus, or it
        // is not a TextView, the clipboard is left unchanged.
        View v = page.xactivity.getCurrentFocus();
        if (v != null && (v instanceof TextView)) {
            ClipboardManager clip = (ClipboardManager)app.getSystemService(Activity.CLIPBOARD_SERVICE); 
            TextView tv = (TextView)v;
            clip.setText(tv.getText());
        }
    }

    public static void clipboard_cut() {
        XApp app = XApp.self;
        XPage page = app.getActive();
        View v = page.xactivity.getCurrentFocus();
        // Cut applies only to InputField views. It copies their text and then clears them.
        if (v != null && (v instanceof InputField)) {
            ClipboardManager clip = (ClipboardManager)app.getSystemService(Activity.CLIPBOARD_SERVICE); 
            InputField in = (InputField)v;
            clip.setText(in.getText());
            in.setText("");
        } 
    }

    public static void clipboard_paste(String t) {
        XApp app = XApp.self;
        XPage page = app.getActive();
        View v = page.xactivity.getCurrentFocus();
        if (v != null && (v instanceof InputField)) {
            InputField in = (InputField)v;
            // The pasted text is appended at the end, not inserted at the cursor.
            in.append(t);
            Object o = v.getTag();
            // A view carrying a tag must carry an Integer, which is passed with the view to
            // page.leave after the text changes.
            if (o != null) {
                page.leave(v,((Integer)o).intValue());
            }
        }
    }
  
    public static void clipboard_paste() {
        ClipboardManager clip = (ClipboardManager)XApp.self.getSystemService(Activity.CLIPBOARD_SERVICE); 
        // Pasting does nothing when the clipboard holds no text.
        if (clip.hasText()) {
            clipboard_paste(clip.getText().toString());
        } 
    }

    //local utils 
    static final String dowShort = "SunMonTueWedThuFriSat";
    /**
     * Indexed by offset/3 into dowShort, so the two tables must stay in the same order.
     */
    static final String dowLong[] = { "Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday" };
    static final String monShort = "JanFebMarAprMayJunJulAugSepOctNovDec";
    /**
     * Indexed by offset/3 into monShort, or by position for long-name lookups in parse_month.
     */
    static final String monLong[] = { "January","February","March","April","May","June","July","August",
                                "September","October","November","December" };
    
    /**
     * Convert a bool value to int without using if/else blocks
     */

    public static int isTrue(boolean x) {
        return x ? 1 : 0;
    }

    /**
     * Converts a byte value to its unsigned value as a short
     */

    public static short unsigned(byte b) {
        short value = b;
        // Adds 256 to negative bytes, so -1 gives 255 and 127 stays 127.
        return (short)(value < 0 ? 256 + value : value);
    }

    /**
     * read a 32 bit value from a byte array at an offset 
     */

    public static int readInt(byte x[], int pos) {
        // Bytes are combined most significant first: 0x01, 0x02, 0x03, 0x04 give 0x01020304. The
        // caller must supply at least four bytes from pos onward.
        return ((((unsigned(x[pos++])<<8) | unsigned(x[pos++]))<<8 | unsigned(x[pos++]))<<8) | unsigned(x[pos++]);
    }

    /**
     * write a 32 bit value to a byte array at an offset 
     */

    public static void writeInt(byte x[], int pos, int v) {
        // The reverse of readInt: the lowest byte goes to pos+3 and the highest to pos, so
        // 0x01020304 writes 0x01, 0x02, 0x03, 0x04.
        x[pos+3] = (byte)v; v >>= 8; x[pos+2] = (byte)v; v >>= 8; x[pos+1]= (byte)v; v >>= 8; x[pos] = (byte)v;
    }

    public static FileInputStream getInputStream(String filename) {
        // Uses the same leading-'/' path rule as open, but returns null instead of throwing when
        // the file cannot be opened.
        FileInputStream s = null;
        try {
            boolean root = filename.charAt(0) == '/';
            if (root) {
                s = new FileInputStream(filename);
            } else {
                s = XApp.self.openFileInput(filename);
            } 
        } catch (Exception e) {}
        return s;
    }

    /**
     * '?' matches any single character, '*' matches any run including an empty one, and every
     * other character must match exactly. Matching starts at spec index si and value index vi, and
     * recurses once for each '*'.
     */
    public static boolean globmatch(String spec, int si, String value, int vi) { 
        boolean ret = true;
        while (si < spec.length() && vi < value.length()) { 
            char c = spec.charAt(si++);
            switch (c) {
            case '?':
                vi++;
                break;
            case '*':
                // rem is the number of non-'*' spec characters after this '*'. Tails are tried from the
                // latest start, value.length()-rem, down to vi. For spec "*.txt" and value
                // "a.txt", rem is 4 and the first try is at index 1. If the value is too short for
                // the rest of the spec, no start is tried and the result is false.
                int rem = 0;
                for (int k = si; k < spec.length(); k++) {
                    if (spec.charAt(k) != '*') { rem++; }
                }
                for (int i = value.length()-rem; i >= vi; i--) {
                   if (globmatch(spec,si,value,i)) {
                       return true;
                   }
                }
                return false;
            default:
                if (c != value.charAt(vi++)) {
                    return false;
                } 
                break;
            }
        }
        // Leftover value characters mean no match. Leftover spec matches only if it is exactly one
        // trailing '*', so "a*" matches "a" but "a?" does not.
        if (vi < value.length()) {
            ret = false;
        }else if (si < spec.length()) { 
            if (spec.charAt(si) != '*' || si+1 != spec.length()) { 
                ret = false;
            } 
        } 
        return ret;
    }

    public static int fontLineHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        // fm.top is negative above the baseline, so -fm.top is a positive height. The result takes
        // the larger of top+descent+leading and top+bottom+1, rounded up. For top -20, descent 5,
        // leading 0 and bottom 6, that gives max(25, 27) = 27.
        float lineH = -fm.top + fm.descent + fm.leading;
        float lineH2 = -fm.top + fm.bottom + 1;
        if (lineH2 > lineH) {
            lineH = lineH2;
        }
        return (int)Math.ceil(lineH);
    }

    public static int fontLineHeight(Paint p, float textDensity) {
        Paint.FontMetrics fm = p.getFontMetrics();
        float top = -fm.top;
        float bottom = fm.bottom;
        float descent = fm.descent;
        float lineH = top + descent + fm.leading;
        float lineH2 = top + bottom + 1;
        if (lineH2 > lineH) {
            lineH = lineH2;
        }
        // Scaling happens before rounding up: the height 27 at density 1.5 gives ceil(40.5) = 41.
        return (int)Math.ceil(lineH*textDensity);
    }
}

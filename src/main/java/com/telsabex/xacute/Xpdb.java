/*
 * Wraps a record file behind the IPdb interface and exposes it to scripts through static methods
 * that take the open handle as an XMixed. The format is chosen from a 72-byte header: FileXadb
 * when FileXadb.detect accepts the header, otherwise FilePdbEx. Handles that open validates are
 * kept in openFiles, so flushOpenFiles and closeOpenFiles can reach them. Records convert to and
 * from XListMixed through pack and unpack, driven by a format string where 'v' is a
 * zero-terminated UTF-8 string and 'i' or 'u' a four-byte int. search and next share static
 * iterator fields across every open file, while each instance keeps its own sync cursor that
 * begin_sync resets before sync_next walks flagged records.
 */
package com.telsabex.xacute;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.Vector;

public final class Xpdb
{
    /**
     * When true, sync_next only reports flagged records and leaves the flags and the file version
     * untouched.
     */
    private boolean syncReadOnly;
    /**
     * Next record index sync_next will examine; begin_sync resets it to 0.
     */
    private int syncRecNo;
    /**
     * Static, so one iteration is shared by all open files: the record count seen by the last
     * search, which next uses to stop.
     */
    private static int iteratorMax;
    /**
     * Next index next will return, or Integer.MAX_VALUE once iteration is over.
     */
    private static int iteratorRecno;
    /**
     * Handles registered by open and not yet closed.
     */
    private static Vector<Xpdb> openFiles = new Vector<Xpdb>();
    /**
     * Bit in sync_open's flags that makes the sync scan read-only.
     */
    static final int SYNC_NO_UPDATE_F = 1;
    
    /**
     * Back end that does the file work; it stays null if reading the header throws, which makes
     * valid return false.
     */
    public IPdb impl;

    /**
     * With a stream, its first 72 bytes decide the format and the stream is closed here; without
     * one, a FilePdbEx is created with a null header.
     */
    public Xpdb(XApp _app, String filename, boolean enWrite, FileInputStream fstream)
    {
        if (fstream != null)
        {
            // Any exception is swallowed and leaves impl null, so open discards this handle
            // through valid.
            try
            {
                byte[] newheader = new byte[72];
                fstream.read(newheader, 0, 72);
                fstream.close();
                if (FileXadb.detect(newheader) == false)
                    impl = new FilePdbEx(_app, filename, enWrite, newheader);
                else
                    impl = new FileXadb(filename, newheader);
            }
            catch (Exception e)
            {
            }
        }
        else
            impl = new FilePdbEx(_app, filename, enWrite, null);
    }

    /**
     * False when construction failed or the back end reports itself unusable.
     */
    private boolean valid()
    {
        return impl != null && impl.valid();
    }

    /**
     * Decodes one field per format character starting at offset start. Fields past the end of
     * blob, or all fields when blob is null, are padded with "" or 0. Other characters add
     * nothing. Example: "vi" on bytes 'a','b',0 followed by four int bytes gives "ab" and the int
     * read at offset 3.
     */
    protected static XListMixed unpack(byte[] blob, int start, String format)
    {
        int i, j;
        int flen = format.length();
        XListMixed ret = new XListMixed(format.length());

        if (blob != null)
        {
            for (i = 0, j = start;  i < flen && j < blob.length; i++)
            {
                switch (format.charAt(i))
                {
                case 'v':
                {
                    int k = j;
                    // Scans to the terminating zero or the end of blob; a missing terminator takes
                    // the rest of the data.
                    while (j < blob.length && blob[j] != 0)
                        j++;
                    String sdata;
                    // Falls back to the platform charset if UTF-8 decoding throws.
                    try
                    {
                        sdata = new String(blob, k, j - k, "UTF-8");
                    }
                    catch (Exception e)
                    {
                        sdata = new String(blob, k, j - k);
                    }
                    ret.addElement(XMixed.New(sdata));
                    // Steps past the terminator so j points at the next field.
                    j++;
                }
                break;

                case 'u':
                case 'i':
                    // 'u' and 'i' decode the same four bytes the same way here.
                    ret.addElement(XMixed.New(X.readInt(blob, j)));
                    j += 4;
                    break;

                }
            }
        }
        else
            i = 0; // if blob == null then start from zero element and pad zeros
        
        // Continues from wherever decoding stopped, adding a default for each remaining format
        // character.
        for ( ; i < flen; i++)
        {
            switch (format.charAt(i))
            {
            case 'v':
                ret.addElement(XMixed.New(""));
                break;

            case 'u':
            case 'i':
                ret.addElement(XMixed.New(0));
                break;
            }
        }
        return ret;
    }

    /**
     * Binary-searches records sorted by the integer in the last format field. On a match it
     * returns the index of the first equal record and leaves iteratorRecno on the record after it.
     * With no match it returns Integer.MAX_VALUE and leaves iteratorRecno on the first larger
     * record, or on Integer.MAX_VALUE when there is none. Load or unpack failures return
     * Integer.MAX_VALUE early without moving iteratorRecno.
     */
    private int search(int val, String form)
    {
        int i;
        
        // Shared with next, which stops when it reaches this count.
        iteratorMax = impl.count();
        if (iteratorMax == 0)
        {
            iteratorRecno = Integer.MAX_VALUE;
            return Integer.MAX_VALUE;
        }
        // Binary Search, note: table is sorted
        i = 0;
        int mid = 0;
        int low = 0;
        int high = iteratorMax - 1;
        // The key is the field of the last format character, so form must describe every field up
        // to the key.
        int field = form.length() - 1;
        while (low <= high)
        {
            byte[] data;
            XListMixed rec;
            
            mid = (low + high) / 2;
            data = impl.loadBytes(mid);
            if (data == null)
                return Integer.MAX_VALUE;
            
            rec = unpack(data, 0, form);
            if (field >= rec.size())
                return Integer.MAX_VALUE;
            
            i = rec.element(field).asInt();
            if (i < val)
                low = mid + 1;
            else if (i > val)
            {
                // Once record 0's key is above val there is nothing lower; i > val then sends the
                // tail to iteratorRecno = 0.
                if (mid == 0)
                    break;
                high = mid - 1; 
            }
            else
            {
                // back up to first matching key
                while (mid > low)
                {
                    // Walks left while the previous record has the same key, so duplicates yield
                    // the first one; records below low are already known to be smaller.
                    rec = unpack(mid - 1, form);
                    if (rec == null)
                        return Integer.MAX_VALUE;
                    if (field >= rec.size())
                        return Integer.MAX_VALUE;
                    if (rec.element(field).asInt() != val)
                        break;
                    mid--;
                }
                // Makes i equal val so the tail below takes the match branch.
                i = val;
                break;
            }
        }
        // Example: keys 10,20,30 searching 25: mid 1 (20 < 25) sets low 2, mid 2 (30 > 25) sets
        // high 1, the loop ends with i = 30, so iteratorRecno = 2.
        if (i < val)
        {
            // No match, set iterator to first item AFTER search key
            if (low < impl.count())
                iteratorRecno = low;
            else
                iteratorRecno = Integer.MAX_VALUE;
        }
        else if (i == val)
        {
            // After a match, next continues with the record following it.
            iteratorRecno = (mid + 1 < iteratorMax) ? mid + 1 : Integer.MAX_VALUE;
            return mid;
        }
        else
        {
            iteratorRecno = mid;
        }
      return Integer.MAX_VALUE;
    }

    /**
     * Restarts the sync scan at record 0; sync_open calls this before sync_next is used.
     */
    private void begin_sync(boolean readOnly)
    {
        syncRecNo = 0;
        syncReadOnly = readOnly;
    }
    
    /**
     * Returns the next record whose attribute has bit 0x40 set, clearing that bit unless
     * read-only. When none remain it returns Integer.MAX_VALUE and, unless read-only, bumps the
     * file version and calls file_setclr(0, 4); later calls repeat that end step, since syncRecNo
     * stays at the count.
     */
    private int sync_next()
    {
        int no;
        
        while (syncRecNo < impl.count())
        {
            // Advanced before returning, so the next call resumes after this record.
            no = syncRecNo++;
            if ((impl.record_attr(no) & 0x40) != 0)
            {
                if (syncReadOnly == false)
                    impl.record_setclr(no, 0, 64);
                return no;
            }
        }
        if (syncReadOnly == false)
        {
            impl.set_version(impl.get_version() + 1);
            impl.file_setclr(0, 4);
        }
        return Integer.MAX_VALUE;
    }

    /**
     * A recno at or past the end yields a default-filled list; a record that fails to load yields
     * null.
     */
    public XListMixed unpack(int recno, String format)
    {
        byte[] bytes = null;
        XListMixed ret = null;
        
        if (recno >= impl.count())
            ret = unpack(bytes, 0, format);
        else
        {
            bytes = impl.loadBytes(recno);
            if (bytes != null)
                ret = unpack(bytes, 0, format);
        }
        return ret;
    }
    
    public int get_version()
    {
        return impl.get_version();
    }
    
    public void set_version(int v)
    {
        impl.set_version(v);
    }
    
    // ================== C L A S S    M E T H O D S ==================
    public static XMixed open(String name, String mode)
    {
        // "w" deletes and recreates the file, "r" opens only an existing file read-only, and "rw"
        // opens it writable, creating it when no stream is found. Any other mode, or a handle that
        // fails valid, yields a wrapped null.
        Xpdb ret = null;
        FileInputStream fis;
        XApp app;

        app = XApp.self;
        ret = null;
        if (mode.equalsIgnoreCase("w")) // create, no read
        {
            X.file_delete(name);
            ret = new Xpdb(app, name, true, null);
        }
        else
        {
            fis = X.getInputStream(name);
            if (mode.equalsIgnoreCase("r")) // read, no create
            {
                if (fis != null)
                    ret = new Xpdb(app, name, false, fis);
            }
            else if (mode.equalsIgnoreCase("rw")) // create and read
            ret = new Xpdb(app, name, true, fis);
        }
        // Only valid handles are registered, so flushOpenFiles and closeOpenFiles see no failed
        // opens.
        if (ret != null && ret.valid() == false)
            ret = null;
        if (ret != null)
            openFiles.add(ret);
        // Methods below that take an XMixed unwrap the handle with asObject and a cast.
        return new XMixed(ret);
    }

    public static int count(XMixed x)
    {
        Xpdb db = (Xpdb) x.asObject();
        return db.impl.count();
    }

    /**
     * Removing the file from openFiles first keeps closeOpenFiles from closing it again. False
     * when the file's changes could not be saved.
     */
    public static boolean close(XMixed x)
    {
        Xpdb db = (Xpdb) x.asObject();
        openFiles.remove(db);
        return db.impl.close();
    }

    /**
     * Encodes rec in the layout unpack reads: each 'v' as UTF-8 bytes plus a zero, each 'i' or 'u'
     * as four bytes, most significant first. Field i of rec pairs with format character i.
     * Example: "ab" and 5 with "vi" give 'a','b',0,0,0,0,5.
     */
    public static byte[] pack(XListMixed rec, String format)
    {
        int i;
        byte[] data;
        int flen = format.length();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        String sdata;
        
        for (i = 0; i < flen; i++)
        {
            switch (format.charAt(i))
            {
            case 'v':
                sdata = rec.element(i).asString();
                try
                {
                    data = sdata.getBytes("UTF-8");
                }
                catch (Exception e)
                {
                    data = sdata.getBytes();
                }
                try
                {
                    // write(byte[]) is inherited from OutputStream and declares IOException, hence
                    // the try.
                    buf.write(data);
                }
                catch (Exception e)
                {
                }
                // Terminator that unpack scans for.
                buf.write(0);
                break;

            case 'u':
            case 'i':
            {
                int val = rec.element(i).asInt();
                buf.write((val >> 24) & 0xff);
                buf.write((val >> 16) & 0xff);
                buf.write((val >> 8)  & 0xff);
                buf.write((val >> 0)  & 0xff);
            }
            break;

            }
        }
        return buf.toByteArray();
    }

    public static void delete(XMixed x, int recno)
    {
        Xpdb db = (Xpdb) x.asObject();
        db.impl.delete(recno);
    }

    public static int insert(XMixed x, int recno, byte[] data)
    {
        Xpdb db = (Xpdb) x.asObject();
        return db.impl.insert(recno, data);
    }

    public static int insert(XMixed x, int recno, String rec)
    {
        Xpdb db = (Xpdb) x.asObject();
        return db.impl.insert(recno, rec);
    }

    public static void write(XMixed x, int recno, byte[] data)
    {
        Xpdb db = (Xpdb) x.asObject();
        db.impl.write(recno, data);
    }

    public static void write(XMixed x, int recno, String rec)
    {
        Xpdb db = (Xpdb) x.asObject();
        db.impl.write(recno, rec);
    }

    public static String load(XMixed x, int recno)
    {
        Xpdb db = (Xpdb) x.asObject();
        return db.impl.load(recno);
    }

    /**
     * Converts the string with AbsFilePdb.stringBinary, then decodes from offset 0.
     */
    public static XListMixed unpack(String data, String format)
    {
        return unpack(AbsFilePdb.stringBinary(data), 0, format);
    }

    public static XListMixed unpack(XMixed x, int recno, String format)
    {
        Xpdb db = (Xpdb) x.asObject();
        return db.unpack(recno, format);
    }
    
    public static int record_uid(XMixed x, int recno)
    {
        Xpdb db = (Xpdb) x.asObject();
        return db.impl.record_uid(recno);
    }

    public static int search(XMixed x, int val, String form)
    {
        Xpdb db = (Xpdb) x.asObject();
        return db.search(val, form);
    }

    /**
     * Returns the current position and advances it, switching to Integer.MAX_VALUE after the last
     * record counted by search. Example: a match at 1 among 3 records leaves 2; next returns 2 and
     * sets Integer.MAX_VALUE.
     */
    public static int next()
    {
        int ret;
        
        ret = iteratorRecno;
        if (iteratorRecno < Integer.MAX_VALUE)
        {
            iteratorRecno++;
            if (iteratorRecno == iteratorMax)
                iteratorRecno = Integer.MAX_VALUE;
        }
        return ret;
    }

    public static XMixed sync_open(XMixed x)
    {
        Xpdb db;
        
        db = (Xpdb) x.asObject();
        // Without flags the sync clears flags and updates the version.
        db.begin_sync(false);
        return x;
    }

    public static XMixed sync_open(XMixed x, int flags)
    {
        Xpdb db;
        
        db = (Xpdb) x.asObject();
        db.begin_sync((flags & SYNC_NO_UPDATE_F) != 0);
        return x;
    }
    
    public static int sync_next(XMixed x)
    {
        Xpdb db;
        
        db = (Xpdb) x.asObject();
        return db.sync_next();
    }

    public static void flushOpenFiles()
    {
        Xpdb db;
        
        // Flushes each registered handle without closing or removing it.
        for (int i = 0; i < openFiles.size(); i++)
        {
            db = openFiles.elementAt(i);
            db.impl.flush();
        }
    }
    
    public static void closeOpenFiles()
    {
        Xpdb db;
        
        // Each handle is removed before being closed, leaving the list empty; close results are
        // ignored.
        while (openFiles.size() > 0)
        {
            db = openFiles.remove(0);
            db.impl.close();
        }
    }
}

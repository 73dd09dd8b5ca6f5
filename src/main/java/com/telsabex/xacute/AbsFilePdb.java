package com.telsabex.xacute;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * A Palm database: the 72-byte header, the record count at 76, from 78 one 8-byte entry per
 * record (offset, attribute byte, 24-bit unique id), 2 pad bytes and the record data. A record
 * runs to the next record's offset, the last one to the end of the file. Records are read where
 * they lie; after a change, flush writes the whole file anew. The subclass does the file access.
 */
public abstract class AbsFilePdb implements IPdb {
    public static class PdbIOException extends Exception {
        public PdbIOException(String msg) {
            super(msg);
        }
    }

    private static class Rec {
        int    offset;
        int    size;
        int    attr;
        int    uid;
        /**
         * The bytes of a record changed since the last flush, else null.
         */
        byte[] data;
    }

    protected String      fullname;
    private   boolean     enWrite;
    private   byte[]      header;
    private   Vector<Rec> recs;
    private   boolean     ready;
    private   boolean     dirty;

    protected AbsFilePdb(String pname, boolean enWrite, byte[] header) {
        fullname     = pname;
        this.enWrite = enWrite;
        this.header  = header;
    }

    protected abstract int  implfilesize() throws PdbIOException;
    protected abstract int  implread(int filePos, byte[] bytes) throws PdbIOException;
    protected abstract int  implread(int filePos, byte[] buf, int off, int count) throws PdbIOException;
    protected abstract void closeInput();
    protected abstract int  implwrite(int soughtPos, byte[] data, int off, int count) throws PdbIOException;
    protected abstract void closeOutput() throws PdbIOException;
    protected abstract void implclose();

    /**
     * Reads the record table. Without a header the database is new and empty, and the first flush
     * writes it.
     */
    protected void prepare() {
        recs = new Vector<Rec>();
        if (header == null) {
            header = new byte[72];
            ready  = true;
            dirty  = true;
            return;
        }
        try {
            byte[] b = new byte[6];
            implread(72, b);
            int n = (X.unsigned(b[4]) << 8) | X.unsigned(b[5]);
            byte[] table = new byte[8 * n];
            implread(78, table);
            for (int i = 0; i < n; i++) {
                Rec r    = new Rec();
                r.offset = X.readInt(table, 8 * i);
                r.attr   = X.unsigned(table[8 * i + 4]);
                r.uid    = X.readInt(table, 8 * i + 4) & 0xffffff;
                recs.addElement(r);
            }
            int end = implfilesize();
            for (int i = n - 1; i >= 0; i--) {
                Rec r  = recs.elementAt(i);
                r.size = end - r.offset;
                end    = r.offset;
            }
            ready = true;
        } catch (PdbIOException exc) {}
    }

    public boolean valid() {
        return ready;
    }

    public int count() {
        return recs.size();
    }

    /**
     * A recno at or past the end appends. New records get attribute 0x40, changed since sync.
     */
    public int insert(int recno, byte[] data) {
        Rec r = new Rec();
        r.data = data;
        r.size = data.length;
        r.attr = 0x40;
        r.uid  = (X.readInt(header, 0x44) + 1) & 0xffffff;
        X.writeInt(header, 0x44, r.uid);
        if (recno > recs.size())
            recno = recs.size();
        recs.insertElementAt(r, recno);
        dirty = true;
        return recno;
    }

    public int insert(int recno, String s) {
        return insert(recno, stringBinary(s));
    }

    public void write(int recno, byte[] data) {
        if (recno >= recs.size()) {
            insert(recno, data);
            return;
        }
        Rec r = recs.elementAt(recno);
        r.data  = data;
        r.size  = data.length;
        r.attr |= 0x40;
        dirty   = true;
    }

    public void write(int recno, String txt) {
        write(recno, stringBinary(txt));
    }

    public void delete(int recno) {
        recs.removeElementAt(recno);
        dirty = true;
    }

    public int get_version() {
        return (X.unsigned(header[0x22]) << 8) | X.unsigned(header[0x23]);
    }

    public void set_version(int ver) {
        header[0x22] = (byte) (ver >> 8);
        header[0x23] = (byte) ver;
        dirty = true;
    }

    public int record_uid(int recno) {
        if (recno >= recs.size())
            return -1;
        return recs.elementAt(recno).uid;
    }

    public int record_attr(int recno) {
        if (recno >= recs.size())
            return -1;
        return recs.elementAt(recno).attr;
    }

    public void record_setclr(int recno, int set, int clr) {
        Rec r = recs.elementAt(recno);
        r.attr = (r.attr | set) & ~clr;
        dirty  = true;
    }

    public int file_attr() {
        return (X.unsigned(header[0x20]) << 8) | X.unsigned(header[0x21]);
    }

    public void file_setclr(int set, int clr) {
        int attr = (file_attr() | set) & ~clr;
        header[0x20] = (byte) (attr >> 8);
        header[0x21] = (byte) attr;
        dirty = true;
    }

    /**
     * Returns null for a recno past the end or when the read fails.
     */
    public byte[] loadBytes(int recno) {
        if (recno >= recs.size())
            return null;
        Rec r = recs.elementAt(recno);
        if (r.data != null)
            return r.data;
        byte[] bytes = new byte[r.size];
        try {
            implread(r.offset, bytes, 0, r.size);
        } catch (PdbIOException exc) {
            return null;
        }
        return bytes;
    }

    /**
     * One char per byte, the inverse of stringBinary. A recno past the end gives "".
     */
    public String load(int recno) {
        if (recno >= recs.size())
            return "";
        byte[] bytes = loadBytes(recno);
        if (bytes == null)
            return null;
        StringBuffer res = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++)
            res.append((char) X.unsigned(bytes[i]));
        return res.toString();
    }

    /**
     * Writes the whole file anew: the file is deleted first, as the output never shrinks it. A
     * database opened read-only is never written.
     */
    public void flush() {
        if (!dirty || !enWrite)
            return;
        int n = recs.size();
        for (int i = 0; i < n; i++) {
            Rec r = recs.elementAt(i);
            if ((r.data = loadBytes(i)) == null)
                return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header, 0, 72);
        byte[] entry = new byte[8];
        out.write(entry, 0, 4);
        out.write(n >> 8);
        out.write(n);
        int offset = 78 + 8 * n + 2;
        for (int i = 0; i < n; i++) {
            Rec r = recs.elementAt(i);
            r.offset = offset;
            offset  += r.size;
            X.writeInt(entry, 0, r.offset);
            X.writeInt(entry, 4, r.uid);
            entry[4] = (byte) r.attr;
            out.write(entry, 0, 8);
        }
        out.write(0);
        out.write(0);
        for (int i = 0; i < n; i++)
            out.write(recs.elementAt(i).data, 0, recs.elementAt(i).size);
        byte[] all = out.toByteArray();
        try {
            closeInput();
            closeOutput();
            X.file_delete(fullname);
            implwrite(0, all, 0, all.length);
            closeOutput();
        } catch (PdbIOException exc) {
            return;
        }
        for (int i = 0; i < n; i++)
            recs.elementAt(i).data = null;
        dirty = false;
    }

    /**
     * False when a changed database could not be written: its changes are lost.
     */
    public boolean close() {
        flush();
        implclose();
        return !(dirty && enWrite);
    }

    /**
     * One byte per char: the low 8 bits of each.
     */
    public static byte[] stringBinary(String s) {
        byte[] b = new byte[s.length()];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) s.charAt(i);
        return b;
    }
}

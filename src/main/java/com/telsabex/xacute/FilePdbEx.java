/*
 * Provides byte-level file access for the pdb base class through two handles: a forward-only input
 * stream and a separate random-access output file, each opened on first use. Reads keep istreampos
 * up to date; a backward seek reopens the input and skips forward from the start. Each write first
 * closes the input, so the next read reopens it from position 0. implclose releases both handles.
 */
package com.telsabex.xacute;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FilePdbEx extends AbsFilePdb {
    protected       XApp             app;
    private         FileInputStream  istream;
    private         int              istreampos;
    private         RandomAccessFile ostream;
    private         int              ostreampos;

    public FilePdbEx(XApp _app, String pname, boolean enWrite, byte[] header) {
        super(pname, enWrite, header);
        app = _app;
        prepare();
    }

    /**
     * The size is the current position plus available(). For a file stream, available() reports
     * the bytes remaining.
     */
    protected int  implfilesize() throws PdbIOException {
        requireInputStream();
        try {
            return istreampos + istream.available();
        } catch (IOException exc) {
            throw new PdbIOException(exc.getMessage());
        }
    }

    /**
     * skip can move fewer bytes than asked, so the position returned is the one actually reached.
     * Going backward, for example from 500 to 100, closes the stream, reopens it at 0 and skips
     * 100.
     */
    protected int  impliseek(int soughtPos) throws PdbIOException {
        requireInputStream();
        try {
            if (soughtPos >= istreampos) {
                if (soughtPos > istreampos)
                    istreampos += (int) istream.skip(soughtPos - istreampos);
            }
            else {
                closeInput();
                requireInputStream();
                istreampos  = (int) istream.skip(soughtPos);
            }
        } catch (IOException exc) {
            throw new PdbIOException(exc.getMessage());
        }
        return istreampos;
    }

    /**
     * Returns read()'s count, which can be short, or -1 at end of file; only positive counts
     * advance the position.
     */
    protected int  implread(int filePos, byte[] _bytes) throws PdbIOException {
        int ret;
        impliseek(filePos);
        try {
            ret = istream.read(_bytes);
            if (ret > 0)
                istreampos += ret;
            return ret;
        } catch (IOException exc) {
            throw new PdbIOException(exc.getMessage());
        }
    }

    protected int  implread(int filePos,
                            byte[] buffer,
                            int startOff,
                            int count) throws PdbIOException {
        int ret;
        impliseek(filePos);
        try {
            ret = istream.read(buffer, startOff, count);
            if (ret > 0)
                istreampos += ret;
            return ret;
        } catch (IOException exc) {
            throw new PdbIOException(exc.getMessage());
        }
    }

    protected void closeInput() {
        if (istream != null) {
            try {
                istream.close();
            } catch (IOException exc) {}
            istream = null;
        }
    }

    /**
     * Seeks only when the target differs from the tracked output position, so consecutive writes
     * continue without seeking.
     */
    protected int  implwrite(int soughtPos, int value) throws PdbIOException {
        closeInput();
        requireOutputStream();
        try {
            if (soughtPos != ostreampos) {
                ostream.seek(soughtPos);
                ostreampos = soughtPos;
            }
            ostream.write(value);
            ostreampos += 1;
            return 1;
        } catch (IOException exc) {
            throw new PdbIOException(exc.getMessage());
        }
    }

    /**
     * Writes the data followed by fillLen zero bytes and returns the total. For example, 10 bytes
     * with fillLen 6 writes and reports 16.
     */
    protected int  implwrite(int soughtPos,
                             byte[] data, int fillLen) throws PdbIOException {
        closeInput();
        requireOutputStream();
        int written = data.length + fillLen;
        try {
            if (soughtPos != ostreampos) {
                ostream.seek(soughtPos);
                ostreampos = soughtPos;
            }
            ostream.write(data);
            ostreampos += data.length;
            while (fillLen > 0) {
                ostream.write(0);
                ++ostreampos;
                --fillLen;
            }
        } catch (IOException exc) {
            throw new PdbIOException(exc.getMessage());
        }
        return written;
    }

    protected int  implwrite(int soughtPos,
                             byte[] data,
                             int offset, int count) throws PdbIOException {
        closeInput();
        requireOutputStream();
        try {
            if (soughtPos != ostreampos) {
                ostream.seek(soughtPos);
                ostreampos = soughtPos;
            }
            ostream.write(data, offset, count);
            ostreampos += count;
        } catch (IOException exc) {
            throw new PdbIOException(exc.getMessage());
        }
        return count;
    }

    protected void closeOutput() throws PdbIOException {
        if (ostream != null) {
            try {
                ostream.close();
            } catch (IOException exc) {}
            ostream = null;
        }
    }

    /**
     * Errors from closing are swallowed, so closing the output is attempted even if closing the
     * input fails.
     */
    protected void implclose() {
        try {
            this.closeInput();
            this.closeOutput();
        } catch (Exception exc) {}
    }

    /**
     * Opens through X.getInputStream and resets istreampos to 0. A null result becomes a
     * PdbIOException.
     */
    private void requireInputStream() throws PdbIOException {
        if (istream == null) {
                istream = X.getInputStream(fullname);
                istreampos = 0;
            if (istream == null)
                throw new PdbIOException("Unable to open " + fullname + " for input");
        }
    }

    /**
     * Names starting with '/' are used as paths directly; other names resolve through
     * app.getFileStreamPath. The file is created if it is missing and opened read-write, and
     * ostreampos starts at the file pointer, which is 0 for a newly opened RandomAccessFile.
     */
    private void requireOutputStream() throws PdbIOException {
        File f;
        if (ostream == null) {
            char firstChar = fullname.charAt(0);
            try {
                if (firstChar == '/')
                    f = new File(fullname);
                else
                    f = app.getFileStreamPath(fullname);
                if (!f.exists())
                    f.createNewFile();
                ostream    = new RandomAccessFile(f, "rw");
                ostreampos = (int)ostream.getFilePointer();
            } catch (java.io.IOException exc) {
                 throw new PdbIOException(exc.getMessage());
            }
            if (ostream == null)
                throw new PdbIOException("Unable to open " + fullname + " for output");
        }
    }
}

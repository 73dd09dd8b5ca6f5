package com.telsabex.xacute;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * This class provides access to the file storage database.
 */

public final class FileXadb
                  implements IPdb
{
  // methods the implement IPdb

  // return true if this database loaded ok.
  public boolean valid()
  {
    return ready;
  }
  // return the number of records in the database
  public int count()
  {
    return noRecs;
  }
  // byte and string variants of insert; this database is read-only
  public int insert(int recno, String s)
  {
    return 0;
  }
  public int insert(int recno, byte[] data)
  {
    return 0;
  }
  public void write(int recno, String txt)
  {
  }
  public void write(int recno, byte[] data)
  {
  }
  public void delete(int recno)
  {
  }
  // get/set database version
  public int get_version()
  {
    return userVer;
  }
  public void set_version(int ver)
  {
  }

  // record attribute management
  public int record_uid(int recno)
  {
    if (cursorMoveto(recno) != 0)
      return -1;
    int pos = recno - cursor.recNo;
    return cursor.recinfo[pos].uid;
  }
  public int record_attr(int recno)
  {
    if (cursorMoveto(recno) != 0)
      return -1;
    int pos = recno - cursor.recNo;
    return cursor.recinfo[pos].attr;
  }
  public void record_setclr(int recno, int set, int clr)
  {
  }

  // file attribute management
  public int file_attr()
  {
    return 0;
  }
  public void file_setclr(int set, int clr)
  {
  }

  public byte [] loadBytes(int recno)
  {
    if (recno >= noRecs)
      return null;
    if (cursorMoveto(recno) != 0)
      return null;
    int pos = recno - cursor.recNo;
    int recsize = cursor.recinfo[pos].size;
    if (recsize < 0)
      return null;
    try {
      // a record can never hold more bytes than the file itself
      if (recsize > implfilesize())
        return null;
    }
    catch (AbsFilePdb.PdbIOException e)
    {
      return null;
    }
    byte[] databuf = new byte[recsize];
    try {
      if (recsize > 508)
      {
      // we can't re-use pageBuf here. flowchart:
      // 1. extract first link page number
      //      from location given in record info
      // 2. read link page into the user's databuf.
      //    extract next page number from end of databuf.
      // 3. read corresponding page into the user's databuf, overwriting
      //    current link page
      // ..repeat steps 2 and 3 until
      //    insufficient data for another link.
      int readamount;
      int offset;
      int loc = cursor.recinfo[pos].loc;
      offset = 0;
      while (true)
      {
        if (recsize <= XADB_PAGE_SIZE)
        {
          implread(loc, databuf, offset, recsize);
          break;
        }
        implread(loc, databuf, offset, XADB_PAGE_SIZE);
        // a link page carries 508 bytes of data followed by the next location
        offset += 508;
        recsize -= 508;
        loc = leInt(databuf, offset);
        if (recsize <= 0)
          break;
      }
      } // big records
      else
      {
        // small record, integral within a page
        int loc = cursor.recinfo[pos].loc;
        int pageLoc = LOC_START(loc);
        implread(pageLoc, pageBuf);
        int entry = 510 - LOC_ENTRY(loc);
        if (entry < 0 || entry >= XADB_PAGE_SIZE)
          return null;
        pageLoc = unsigned(pageBuf[entry]) << 2;
        if (pageLoc + recsize > XADB_PAGE_SIZE)
          return null;
        System.arraycopy(pageBuf, pageLoc, databuf, 0, recsize);
      }
    }
    catch (AbsFilePdb.PdbIOException e)
    {
      databuf = null;
    }
    return databuf;
  }
  public String load(int recno)
  {
    if (recno >= noRecs)
      return "";
    byte[] databuf = loadBytes(recno);
    if (databuf == null)
      return null;
    StringBuffer res = new StringBuffer(databuf.length);
    for (int i = 0; i < databuf.length; i++)
      res.append((char)unsigned(databuf[i]));
    return res.toString();
  }
  public void flush()
  {
  }
  public boolean close()
  {
    implclose();
    return true;
  }
  public static boolean detect(byte [] header)
  {
    return (header[FILE_HEADER_FLAGS] & 1) != 0;
  }
  public FileXadb(String filename, byte[] headerIn)
  {
    // unpack the database header
    fullname = filename;
    flags = leShort(headerIn, FILE_HEADER_FLAGS);
    format = leShort(headerIn, FILE_HEADER_FORMAT);
    userVer = leShort(headerIn, FILE_HEADER_VERSION);
    noRecs = leInt(headerIn, FILE_HEADER_NO_RECS);
    headPage = leInt(headerIn, FILE_HEADER_HEAD_PAGE);
    // we'll only allow the load if we require the Xadb flag set and
    // format == 1
    if ((flags & 1) == 0 || format != 1)
      return;
    pageBuf = new byte [XADB_PAGE_SIZE];

    // load the index
    index = loadInode(headPage);
    ready = (index != null);
  }
  // table of Inode pages
  static class Inode
  {
    // 31 record headers at the top of each Inode record
    public RecInfo [] recinfo = new RecInfo [RECS_PER_INODE];
    public int noRecs;
    public int recNo;
    public int leftPage;
    public int rightPage;
    // child Inode nodes corresponding to leftPage and rightPage
    public Inode leftNode;
    public Inode rightNode;
  }
  static class RecInfo
  {
    public int attr;
    public int uid;
    public int loc;
    public int size;
  }

  private Inode cursor;
  private FileInputStream istream;
  private int istreampos;
  private String fullname;
  private boolean ready;

  // database header
  private short flags;
  private short format;
  private short userVer;
  private int noRecs;
  private int headPage;

  // the index
  private Inode index;

  // a buffer for a single Xadb page
  private byte [] pageBuf;

  // defs for the offsets within the database header
  static final int FILE_HEADER_FLAGS = 0x20;
  static final int FILE_HEADER_VERSION = 0x22;
  static final int FILE_HEADER_FORMAT = 0x24;
  static final int FILE_HEADER_NO_RECS = 0x30;
  static final int FILE_HEADER_NEXT_UID = 0x34;
  static final int FILE_HEADER_SYNC_NO = 0x38;
  static final int FILE_HEADER_HEAD_PAGE = 0x3C;
  static final int FILE_HEADER_MAP_PAGE = 0x40;

  // defs for the position of fields within a database page
  static final int XADB_PAGE_SIZE = 512;
  static final int RECS_PER_INODE = 31;

  // >>> infrastructure <<<
  private int cursorMoveto(int recno)
  {
    int res;
    // we need to check if recno lies within the range of the current
    // inode. Only if this is true, do we not re-set the cursor to the
    // index root.
    if (cursor != null && cursor.recNo <= recno &&
        recno < cursor.recNo + cursor.noRecs)
    {
      res = 0;
    }
    else
    {
      cursor = index;
      res = -1;
      while (cursor != null && res != 0)
      {
        if (cursor.recNo > recno)
          res = 1;
        else if (cursor.recNo + cursor.noRecs > recno)
          res = 0;
        else
          res = -1;
        if (res > 0)
        {
          // missed
          if (cursor.leftNode == null)
          {
            if (cursor.leftPage == 0)
              return res;
            cursor.leftNode = loadInode(cursor.leftPage);
          }
          cursor = cursor.leftNode;
        }
        else if (res < 0)
        {
          // overshot
          if (cursor.rightNode == null)
          {
            if (cursor.rightPage == 0)
              return res;
            cursor.rightNode = loadInode(cursor.rightPage);
          }
          cursor = cursor.rightNode;
        }
      }
    }
    return res;
  }
  private Inode loadInode(int page)
  {
    Inode node = null;
    try {
      implread(PAGE_LOC(page), pageBuf);
      node = new Inode();
      int offset = 0;
      int i;
      for (i = 0; i < RECS_PER_INODE; i++)
      {
        RecInfo info = new RecInfo();
        info.attr = leInt(pageBuf, offset);
        offset += 4;
        info.uid = leInt(pageBuf, offset);
        offset += 4;
        info.loc = leInt(pageBuf, offset);
        offset += 4;
        info.size = leInt(pageBuf, offset);
        offset += 4;
        if (info.loc == 0)
          break;
        node.recinfo[i] = info;
      }
      node.noRecs = i;
      offset = 0x1F0;
      node.recNo = leInt(pageBuf, offset);
      offset += 4;
      node.leftPage = leInt(pageBuf, offset);
      offset += 4;
      node.rightPage = leInt(pageBuf, offset);
      offset += 4;
    }
    catch (AbsFilePdb.PdbIOException e)
    {
    }
    return node;
  }
  // utility functions for manipulating page locations
  private int PAGE_LOC(int page)
  {
    return page << 9;
  }
  private int LOC_PAGE(int loc)
  {
    return loc >> 9;
  }
  private int LOC_START(int loc)
  {
    return loc & ~0x1FF;
  }
  private int LOC_ENTRY(int loc)
  {
    return loc & 0x1FF;
  }

  // === file access ===
  private int implfilesize() throws AbsFilePdb.PdbIOException
  {
    requireInputStream();
    try
    {
      return istreampos + istream.available();
    }
    catch (IOException ioe)
    {
      throw new AbsFilePdb.PdbIOException(ioe.getMessage());
    }
  }
  private int impliseek(int offset) throws AbsFilePdb.PdbIOException
  {
    requireInputStream();
    try
    {
      if (offset >= istreampos)
      {
        if (offset > istreampos)
          istreampos += (int)istream.skip(offset - istreampos);
      }
      else
      {
        // assume /fromStart/
        closeInput();
        requireInputStream();
        istreampos = (int)istream.skip(offset);
      }
    }
    catch (IOException ioe)
    {
      throw new AbsFilePdb.PdbIOException(ioe.getMessage());
    }
    return istreampos;
  }
  private int implread(int offset, byte [] buf) throws AbsFilePdb.PdbIOException
  {
    impliseek(offset);
   try
    {
      int ret = istream.read(buf);
      if (ret < 0)
        throw new AbsFilePdb.PdbIOException("Unexpected end of " + fullname);
      istreampos += ret;
      return ret;
    }
    catch (IOException ioe)
    {
      throw new AbsFilePdb.PdbIOException(ioe.getMessage());
    }
  }
  private int implread(int offset, byte [] buf, int start, int len) throws AbsFilePdb.PdbIOException
  {
    impliseek(offset);
    try
    {
      int ret = istream.read(buf, start, len);
      if (ret < 0)
        throw new AbsFilePdb.PdbIOException("Unexpected end of " + fullname);
      istreampos += ret;
      return ret;
    }
    catch (IOException ioe)
    {
      throw new AbsFilePdb.PdbIOException(ioe.getMessage());
    }
  }
  private void closeInput()
  {
    if (istream != null)
    {
      try { istream.close(); }
      catch (IOException ioe) { }
      istream = null;
    }
  }
  private void implclose()
  {
    try
    {
      closeInput();
    }
    catch (Exception e)
    {
    }
  }
  private void requireInputStream() throws AbsFilePdb.PdbIOException
  {
    if (istream == null)
    {
      istream = X.getInputStream(fullname);
      istreampos = 0;
      if (istream == null)
      {
        throw new AbsFilePdb.PdbIOException("Unable to open " + fullname +
                                            " for input");
      }
    }
  }
  // helpers for simple little-endian integer decoding
  private short unsigned(byte b)
  {
    if (b < 0)
      return (short)(b + 256);
    else
      return b;
  }
  private int leInt(byte [] data, int offset)
  {
    return
      unsigned(data[offset++]) |
      (unsigned(data[offset++]) << 8) |
      (unsigned(data[offset++]) << 16) |
      (unsigned(data[offset++]) << 24);
  }
  private short leShort(byte [] data, int offset)
  {
    return (short)
     (unsigned(data[offset++]) |
      (unsigned(data[offset++]) << 8));
  }
}

/*
 * Serves Bible text, footnotes, verse search, dictionaries, commentaries, articles, cross
 * references and SVG drawing to the app through methods that take and return XMixed values. Bible
 * data comes from record files read by the nested BibleFile, which finds each record through an
 * eight-byte-per-record offset table and caches the last record it read. Only one testament file
 * is open at a time in openFile, and the newTestament and footnotes fields record which one it is.
 * Callers must run init_bible_database first to set basename and basepath. Searches keep their
 * position in the search_ fields from start_verse_search to each verse_search call.
 */
package com.telsabex.bibleengine;

import android.content.res.AssetManager;
import android.util.Log;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xsvg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

/*
 * Bible database, dictionary, commentary, article and SVG methods
 * exposed to the application.
 */

public abstract class AbsAndroidExt
{
    public XApp app;
    /**
     * Only open text file; chapter readers reuse it when it holds the main text of the wanted
     * testament, and otherwise reopen through openTestament.
     */
    private BibleFile openFile;
    private DictEngine openDict;
    private ArticleEngine openArticles;
    private WikiEngine openWiki;
    /**
     * True while openFile holds a footnote file rather than main text; chapter readers check it so
     * they never read verses from a footnote file.
     */
    private boolean footnotes;
    private boolean showStrongs;
    private boolean showParsing;
    private boolean paragraphMode;
    private boolean redLetter;
    /**
     * True when openFile holds the books numbered 0 to 26 (bookNo < 27), false for books 27 to 65.
     */
    private boolean newTestament;
    /**
     * Directory of the chosen version, with a trailing slash; only set when one of the given paths
     * holds the version's nt.pdb file.
     */
    private String basepath;
    /**
     * File name stem of the chosen version (the even entry of a versions pair, or a wildcard
     * base), prefixed to every data file name.
     */
    private String basename;
    private boolean haveJNI;

    /**
     * Format number read from the first byte of info record 0, passed to each opened BibleFile.
     */
    private int filever;
    /**
     * Set when a cross-reference file exists; footnotes() then asks for numbered notes.
     */
    private boolean haveXr;

    // Search context.
    private int search_testament;
    /**
     * Book of the chapter being searched; bumped when search_record crosses into the next book.
     */
    private int search_book;
    /**
     * Chapter being searched, counted from the start of its testament in the same units as
     * bookmap.
     */
    private int search_record;
    /**
     * Verse to resume from inside the current chapter; verse_search sets it one past each hit.
     */
    private int search_verse;
    /**
     * Chapter count where the search stops (exclusive): 260 and 929 are the end values of the two
     * groups.
     */
    private int search_end;
    boolean search_exact;

    // Search buffers for Java version.
    private Vector<Object> search_words;
    /**
     * False until start_verse_search has prepared its words; verse_search returns an empty list
     * while it is false.
     */
    boolean searchOk;

    // Bible file data.
    static final String versions[] =
	{
	    "niv", "NIV", "nas", "NASB", "asv", "ASV",
	    "kjv", "KJV", "nvi", "NVI", "mkj", "MKJV",
	    "nkj", "NKJV", "nlt", "NLT", "ylt", "YLT",
	    "rsv", "RSV", "tlb", "TLB", "nrs", "NRSV",
	    "bbe", "BBE", "cev", "CEV", "gwv", "GW",
	    "esv", "ESV", "rva", "RVA", "net", "NET",
	    "dar", "Darby", "let", "LITV", "web", "WEB",
	    "paa", "AA", "lsg", "LSG",
            "kjvs", "KJV+S",
            "grtr", "GNT",
	};
    /**
     * Display names of the versions found by bible_list, built-in versions first and wildcard
     * versions after.
     */
    private XListString bibles;
    /**
     * Pairs of base name and display name, one pair per .bbl file whose nt.pdb exists; indexes
     * line up with wildcardCopyrights.
     */
    private XListString wildcardVersions;
    private XListString wildcardCopyrights;

    // First chapter record of each book, counted from the start of its testament.
    static final int bookmap[] =
	{ 0,
	  28, 44, 68, 89, 117, 133, 149, 162, 168, 174,
	  178, 182, 187, 190, 196, 200, 203, 204, 217, 222,
	  227, 230, 235, 236, 237, 238, 0, 50, 90, 117,
	  153, 187, 211, 232, 236, 267, 291, 313, 338, 367,
	  403, 413, 426, 436, 478, 628, 659, 671, 679, 745,
	  797, 802, 850, 862, 876, 879, 888, 889,
	  893, 900, 903, 906, 909, 911, 925, 929,
	};

    /**
     * Reads one record file: an offset table loaded at construction, the dictionary records
     * through load_dictionary, and chapter records on demand through loadRecord, either from an
     * asset stream, from a set of per-book assets, or from a RandomAccessFile.
     */
    static final class BibleFile extends BibleEngine
    {
	private XApp app;
	/**
	 * True when this file was opened with a base name; records are then fetched from per-book
	 * assets named prefix + "bk" + book + ".pdb".
	 */
	private boolean partitioned;
	private String prefix;
	private boolean loaded;
	private InputStream istream;
	private RandomAccessFile rafile;
	/**
	 * Bytes consumed from istream since its mark, used to seek by skipping forward or by resetting
	 * and skipping.
	 */
	private int istreampos;
	/**
	 * Record number held in cacheRecData, or -1 when the cache is empty.
	 */
	private int cacheRecNo;
	private byte[] cacheRecData;
	/**
	 * Copy of the record table, eight bytes per record, the first four a big-endian offset of the
	 * record's data.
	 */
	private byte[] fileTable;
	/**
	 * Number of records in the per-book asset now open, with baserec its first record number; zero
	 * forces loadRecord to open a book.
	 */
	private int nobookrecs;
	private int baserec;
	private int norecs;
	/**
	 * Byte length of the last record read from the file; a recycled buffer can be longer than its
	 * record, so callers use this instead of the array length.
	 */
	public int lastLoadSize;
	/**
	 * Record number of the first chapter, just after the dictionary records.
	 */
	public int chapterone;

	/**
	 * Reads the record table from the start of the stream, rewinds, and then loads the dictionary
	 * unless infoFile is set; valid() reports whether it all worked.
	 */
	public BibleFile (XApp xapp, InputStream is, String basename,
			  boolean infoFile)
	{
	    this.app = xapp;
	    this.istream = is;
	    this.partitioned = basename != null;
	    this.prefix = basename;
	    this.loaded = false;
	    this.nobookrecs = 0;
	    this.baserec = 0;
	    try
		{
		    // The mark covers the whole stream so that reset() can rewind to the table and to any
		    // earlier record later on.
		    is.mark(is.available());
		    // The first 72 bytes are skipped; the next six end with the record count as a
		    // big-endian 16-bit number.
		    byte db_header[] = new byte[6 + 64 + 2];
		    is.read(db_header, 0, 6 + 64 + 2);
		    byte db_count[] = new byte[8];
		    is.read(db_count, 0, 6);
		    // For example, bytes 0x01 and 0x2C give 300 records and a 2400-byte table.
		    norecs = X.unsigned(db_count[4]);
		    norecs = (norecs << 8) | X.unsigned(db_count[5]);
		    this.fileTable = new byte[norecs * 8];
		    is.read(this.fileTable, 0, norecs * 8);
		    // Returns to offset zero because load_bytes counts record offsets from the start of
		    // the stream.
		    is.reset();
		    this.istreampos = 0;
		    this.cacheRecNo = -1;
		    this.cacheRecData = null;
		    // The dictionary is read from this stream before it is closed below.
		    if (!infoFile)
			loaded = load_dictionary();
		    else
			loaded = true;
		}
	    catch (java.io.IOException ex)
		{
		    // Try to print detailed error.
		    Log.d("BibleFile", ex.toString());
		}
	    // A partitioned file keeps only its table and dictionary; loadRecord opens the per-book
	    // asset holding the chapter it is asked for.
	    if (partitioned)
		{
		    try { is.close(); istream = null; } catch (java.io.IOException e) {}
		}
	}
	/**
	 * Same as the stream constructor but seeks in the file directly, so no mark or rewind is
	 * needed; errors from load_dictionary are logged and leave the file invalid.
	 */
	public BibleFile (XApp xapp, RandomAccessFile raf, boolean infoFile)
	{
	    this.app = xapp;
	    this.rafile = raf;
	    this.partitioned = false;
	    this.prefix = null;
	    this.loaded = false;
	    this.nobookrecs = 0;
	    this.baserec = 0;
	    try
		{
		    byte db_header[] = new byte[6 + 64 + 2];
		    raf.read(db_header, 0, 6 + 64 + 2);
		    byte db_count[] = new byte[8];
		    raf.read(db_count, 0, 6);
		    norecs = X.unsigned(db_count[4]);
		    norecs = (norecs << 8) | X.unsigned(db_count[5]);
		    this.fileTable = new byte[norecs * 8];
		    raf.read(this.fileTable, 0, norecs * 8);
		    this.cacheRecNo = -1;
		    this.cacheRecData = null;
		    if (!infoFile)
			{
			    try {
				loaded = load_dictionary();
			    } catch (Exception e) {
				Log.d("BibleFile", e.toString());
			    }
			}
		    else
			loaded = true;
		}
	    catch (java.io.IOException ex)
		{
		    // Try to print detailed error.
		    Log.d("BibleFile", ex.toString());
		}
	}
	public boolean valid ()
	{
	    return loaded;
	}
	public int count ()
	{
	    return norecs;
	}
	/**
	 * Returns the record's bytes, or null when the record or its book asset cannot be read;
	 * recycle, if long enough, is filled in place of a new array.
	 */
	public byte[] loadRecord (int recno, byte[] recycle)
	{
	    if (partitioned)
		{
		    // A partitioned file opens a new book asset only when recno falls outside the book
		    // already loaded.
		    if (recno < baserec || recno >= baserec + nobookrecs)
			{
			    // For example, with chapterone 2 and recno 32, chapter 30 is looked up in
			    // book_for_chapter.
			    int bookn = book_for_chapter(recno - chapterone);
			    InputStream new_is = app.openAsset(prefix + "bk" + String.valueOf(bookn) + ".pdb", AssetManager.ACCESS_RANDOM);
			    if (new_is == null)
				return null;
			    if (istream != null)
				{
				    try {
					istream.close();
				    } catch (java.io.IOException e) {}
				}
			    try {
				// The mark lets load_bytes rewind this book stream when an earlier chapter is
				// asked for.
				new_is.mark(new_is.available());
			    } catch (java.io.IOException e) {
			    }
			    istream = new_is;
			    istreampos = 0;
			    // bookmap counts from the start of each testament, so adding chapterone gives the
			    // book's first record number.
			    baserec = chapterone + bookmap[bookn];
			    // notes_bookmap runs on across both testaments, so this difference is the book's
			    // chapter count even for book 26, where bookmap drops back to 0.
			    nobookrecs = notes_bookmap[bookn + 1] - notes_bookmap[bookn];
			}
		}
	    return load_bytes(partitioned, recno, recycle);
	}
	public void close()
	{
	    if (istream != null)
		{
		    try { istream.close(); } catch (java.io.IOException e) {}
		    istream = null;
		}
	    if (rafile != null)
		{
		    try { rafile.close(); } catch (java.io.IOException e) {}
		    rafile = null;
		}
	}
	/**
	 * Maps a chapter index inside a testament to its book number by a linear scan of bookmap.
	 */
	private int book_for_chapter (int chapno)
	{
	    int book_start = 0;
	    int book_end = 66;
	    // A file with fewer than 300 records is taken to hold books 0 to 26, a larger one books 27
	    // to 65.
	    if (norecs < 300)
		{
		    book_start = 0;
		    book_end = 27;
		}
	    else
		{
		    book_start = 27;
		    book_end = 66;
		}
	    // Find the book containing the chapter.
	    int book = book_start;
	    // Stops at the first book that starts after chapno; for chapno 30 in the first range,
	    // bookmap[2] is 44, so the loop ends at 2 and book 1 is returned.
	    while (book < book_end
		   && bookmap[book] <= chapno)
		++book;
	    return book - 1;
	}
	/**
	 * Starts of each book's chapters counted across both testaments: from index 27 each value is
	 * the bookmap value plus 260, the first group's chapter count.
	 */
	static final int notes_bookmap[] =
	    { 0,
	      28, 44, 68, 89, 117, 133, 149, 162, 168, 174,
	      178, 182, 187, 190, 196, 200, 203, 204, 217, 222,
	      227, 230, 235, 236, 237, 238, 260, 310, 350, 377,
	      413, 447, 471, 492, 496, 527, 551, 573, 598, 627,
	      663, 673, 686, 696, 738, 888, 919, 931, 939, 1005,
	      1057, 1062, 1110, 1122, 1136, 1139, 1148, 1149,
	      1153, 1160, 1163, 1166, 1169, 1171, 1185, 1189,
	    };
	/**
	 * Loads the word dictionary that the inherited decompression uses, in one of two layouts
	 * chosen by the first 16-bit number of record 0.
	 */
	private boolean load_dictionary()
	{
	    // Read without partitioning because the dictionary records sit at the start of the main
	    // stream.
	    db_dict1 = load_bytes(false, 0, null);
	    if (db_dict1 == null || db_dict1.length < 2)
		return false;
	    db_dict1_count = (X.unsigned(db_dict1[0]) << 8) | X.unsigned(db_dict1[1]);
	    // A zero count marks a segmented dictionary: bytes 2 and 3 give the segment count, bytes 4
	    // to 7 the total entries and bytes 8 to 11 the total segment size.
	    if (db_dict1_count == 0)
		{
		    if (db_dict1.length < 12)
			return false;
		    // Merge the dictionary segments into one table with 32-bit offsets.
		    int ndict = (X.unsigned(db_dict1[2]) << 8) | X.unsigned(db_dict1[3]);
		    // Each segment spends (count + 2) * 2 bytes on its count and 16-bit offsets, so the
		    // tables of all segments take (2 * ndict + total) * 2 bytes.
		    int total = X.readInt(db_dict1, 4);
		    // Drop the space taken by the segments' 16-bit tables.
		    long textSpace = (long) X.readInt(db_dict1, 8) - ((long) ndict * 2 + total) * 2;
		    // Rejects sizes that are negative or would overflow an int array length, such as a
		    // corrupt total.
		    if (total < 0 || textSpace < 0
			|| textSpace + ((long) total + 1 + 1) * 4 > Integer.MAX_VALUE)
			return false;
		    int newsize = (int) textSpace;
		    // The merged array holds a four-byte slot for each entry plus an end slot and a
		    // leading slot, then the joined texts.
		    db_dict1 = new byte[newsize + (total + 1 + 1) * 4];
		    // Entry offsets are written from byte 4 onward, leaving the first four bytes as they
		    // were allocated.
		    int tableaddr = 4;
		    // Limit for the entry slots; the slot at tableEnd is kept for the end offset written
		    // after the loop.
		    int tableEnd = (total + 1) * 4;
		    int newbase = (total + 1 + 1) * 4;
		    byte data[] = null;
		    // Dictionary segments are records 1 to ndict, which is why chapters then start at
		    // ndict + 1.
		    for (int dnum = 1; dnum <= ndict; ++dnum)
			{
			    data = load_bytes(false, dnum, data);
			    if (data == null || data.length < 4)
				return false;
			    int count = (X.unsigned(data[0]) << 8) | X.unsigned(data[1]);
			    // The segment's text follows its count, count offsets and one end offset; for
			    // count 3 it starts at byte 10.
			    int oldbase = (count + 1 + 1) * 2;
			    if (data.length < oldbase || tableaddr + (long) count * 4 > tableEnd)
				return false;
			    int j;
			    for (j = 1; j <= count; ++j)
				{
				    int k = j << 1;
				    int offset = (X.unsigned(data[k]) << 8) | X.unsigned(data[k + 1]);
				    // Rebases each offset from the segment's own text start to its place in the
				    // merged text; with oldbase 10, offset 10 becomes newbase.
				    X.writeInt(db_dict1, tableaddr, offset - oldbase + newbase);
				    tableaddr += 4;
				}
			    // The entry after the last one marks the end of the text.
			    int k = j << 1;
			    // The end offset minus oldbase gives the number of text bytes to copy from this
			    // segment.
			    int end = (X.unsigned(data[k]) << 8) | X.unsigned(data[k + 1]);
			    int textSize = end - oldbase;
			    if (textSize < 0 || end > data.length
				|| (long) newbase + textSize > db_dict1.length)
				return false;
			    for (int i = 0; i < textSize; ++i)
				db_dict1[newbase + i] = data[oldbase + i];
			    newbase += textSize;
			}
		    // Writes the end of all text into the last slot so the final entry has a length too.
		    X.writeInt(db_dict1, tableaddr, newbase);
		    // Both layouts end with db_dict_win1 over db_dict1; only the two-record layout also
		    // sets db_dict_win2.
		    db_dict_win1 = new StringWindow(db_dict1);
		    db_dict1_count = total;
		    this.chapterone = ndict + 1;
		    this.int32dict = true;
		}
	    else
		{
		    // The two-record layout keeps record 1 as a second table, so chapters start at record
		    // 2.
		    db_dict2 = load_bytes(false, 1, null);
		    if (db_dict2 == null)
			return false;
		    db_dict_win1 = new StringWindow(db_dict1);
		    db_dict_win2 = new StringWindow(db_dict2);
		    this.chapterone = 2;
		    this.int32dict = false;
		}
	    return true;
	}
	/**
	 * Reads one record by offset, sized from the next record's offset, and keeps the most recent
	 * newly allocated array as a one-entry cache.
	 */
	private byte[] load_bytes (boolean partitioned, int recno, byte[] recycle)
	{
	    byte[] ret;
	    // Check if record already cached.
	    if (this.cacheRecData != null && this.cacheRecNo == recno)
		{
		    // Cache hit - return the cached record.
		    ret = this.cacheRecData;
		}
	    else
		{
		    // Refuses record numbers outside the table so the offset reads below stay inside
		    // fileTable.
		    if (recno < 0 || recno >= norecs || (long) recno * 8 + 8 > fileTable.length)
			return null;
		    try {
			// Calculate base offset.
			int q = 0, base = 0;
			// In a book asset, offsets are relative to the book's first record, so that record's
			// table offset is subtracted later.
			if (partitioned)
			    {
				q = baserec * 8;
				base = (X.unsigned(fileTable[q]) << 8);
				++q;
				base = (base | X.unsigned(fileTable[q])) << 8;
				++q;
				base = (base | X.unsigned(fileTable[q])) << 8;
				++q;
				base = (base | X.unsigned(fileTable[q]));
				++q;
			    }
			// Get the record offset.
			q = recno * 8;
			// Four table bytes form a big-endian offset; q ends just past it, on the four bytes
			// that are skipped next.
			int p1 = (X.unsigned(fileTable[q]) << 8);
			++q;
			p1 = (p1 | X.unsigned(fileTable[q])) << 8;
			++q;
			p1 = (p1 | X.unsigned(fileTable[q])) << 8;
			++q;
			p1 = (p1 | X.unsigned(fileTable[q]));
			++q;
			// Skip the attributes.
			q += 4;
			// Skip to record in stream.
			int toread = 0;
			// A random-access file seeks directly; streams are moved by skipping, and backwards
			// moves need a reset.
			if (rafile != null)
			    rafile.seek(p1);
			else if (partitioned)
			    {
				// For example, a record at offset 5000 in a book whose first record starts at 4000
				// is read at position 1000 of the book asset.
				int adjusted = p1 - base;
				// Skipping backwards is not possible, so the stream is rewound to its mark and
				// skipped forward from zero.
				if (adjusted < istreampos)
				    {
					// Rewind stream.
					istream.reset();
					istreampos = (int) istream.skip(adjusted);
				    }
				else if (adjusted > istreampos)
				    istreampos += (int) istream.skip(adjusted - istreampos);
			    }
			else if (p1 < istreampos)
			    {
				// Rewind stream.
				istream.reset();
				istreampos = (int) istream.skip(p1);
			    }
			else if (p1 > istreampos)
			    istreampos += (int) istream.skip(p1 - istreampos);
			// Each record's size is the gap to the next offset; the last record runs to the end of
			// the stream or file.
			if (recno + 1 < norecs)
			    {
				// Get the next record offset.
				int p2 = (X.unsigned(fileTable[q]) << 8);
				++q;
				p2 = (p2 | X.unsigned(fileTable[q])) << 8;
				++q;
				p2 = (p2 | X.unsigned(fileTable[q])) << 8;
				++q;
				p2 = (p2 | X.unsigned(fileTable[q]));
				toread = p2 - p1;
			    }
			else if (rafile == null)
			    toread = istream.available();
			else
			    toread = (int) (rafile.length() - p1);
			// A negative gap means the table offsets are out of order, and no read is tried.
			if (toread < 0)
			    return null;
			// Set only when the record is read; a cache hit leaves the previous value.
			this.lastLoadSize = toread;
			// Read the data.
			if (recycle != null && toread <= recycle.length)
			    ret = recycle;
			else
			    ret = new byte[toread];
			// The stream read can return fewer bytes than asked for; a -1 result is counted as
			// zero so istreampos does not move back.
			if (rafile != null)
			    rafile.read(ret);
			else
			    istreampos += Math.max(0, istream.read(ret, 0, toread));
			// Only newly allocated arrays are cached; the caller goes on reusing a recycled
			// buffer, which would overwrite cached data, so recycling the cached array empties
			// the cache.
			if (ret != recycle)
			    {
				// Add to cache.
				this.cacheRecData = ret;
				this.cacheRecNo = recno;
			    }
			else if (ret == this.cacheRecData)
			    this.cacheRecNo = -1;
		    } catch (java.io.IOException e) { ret = null; }
		}
	    return ret;
	}
    }
    /**
     * Paragraph mode and red-letter text are on and Strong's numbers and parsing off until
     * bible_opt changes them.
     */
    public AbsAndroidExt (XApp _app)
    {
	this.app = _app;
	this.openFile = null;
	this.openDict = null;
	this.showStrongs = false;
	this.showParsing = false;
	this.paragraphMode = true;
	this.redLetter = true;
	this.haveJNI = false;
    }

    private void populateWildcard (XListString pathList)
    {
	wildcardVersions = new XListString (8);
	wildcardCopyrights = new XListString (8);
	for (int j = 0; j < pathList.size(); ++j)
	    {
		String path = pathList.element(j);
		// Matches are read one by one; a file that is missing, unreadable or fails to parse is
		// skipped without stopping the scan.
		XListString wildcard = X.glob(path + "/*.bbl");
		for (int i = 0; i < wildcard.size(); ++i)
		    {
			File f = new File (wildcard.element(i));
			if (!f.exists() || !f.canRead())
			    continue;
			try
			    {
				XMixed bblFile = X.open(wildcard.element(i), "r");
				String bblInput = "";
				while (true)
				    {
					if (X.eof(bblFile))
					    break;
					bblInput += X.gets(bblFile) + "\n";
				    }
				XListString fields = new XListString (bblInput);
				String display = fields.element(0);
				String base = X.file_rootname(X.file_tail(wildcard.element(i)));
				// A .bbl file counts only when a text file with the same stem and nt.pdb suffix
				// sits in the same directory.
				f = new File (path + "/" + base + "nt.pdb");
				if (f.exists())
				    {
					wildcardVersions.addElement(base);
					wildcardVersions.addElement(display);
					wildcardCopyrights.addElement(fields.element(1));
					wildcardCopyrights.addElement(fields.element(2));
				    }
			    }
			catch (Exception e) {}
		    }
	    }
    }

    /**
     * Returns the display names of every version whose text can be found, built-in versions in
     * table order followed by wildcard versions.
     */
    public XMixed bible_list (XMixed pathsArg)
    {
	XListString pathList = pathsArg.asListString();
	bibles = new XListString (8);
	for (int i = 0; i < versions.length; i += 2)
	    {
		// A bundled version is found by its partitioned asset ending in ntd.pdb; otherwise each
		// path is checked for its nt.pdb file.
		InputStream asset = app.openAsset(versions[i] + "ntd.pdb", AssetManager.ACCESS_RANDOM);
		if (asset != null)
		    {
			bibles.addElement(versions[i + 1]);
			try { asset.close(); } catch (java.io.IOException e) {}
		    }
		else
		    {
			// A version present in several paths is added once per path.
			for (int j = 0; j < pathList.size(); ++j)
			    {
				String path = pathList.element(j);
				File f = new File (path + "/" + versions[i] + "nt.pdb");
				if (f.exists())
				    bibles.addElement(versions[i + 1]);
			    }
		    }
	    }
	// Rebuilds the wildcard lists on each call, so init_bible_database and bible_copyright see the
	// same versions as this list.
	populateWildcard (pathList);
	for (int i = 0; i < wildcardVersions.size(); i += 2)
	    bibles.addElement(wildcardVersions.element(i + 1));
	return XMixed.New(bibles);
    }

    /**
     * Opens one testament of the current version, fn choosing the footnote file, and makes it the
     * open file only if it reads correctly; returns false and keeps the old file otherwise.
     */
    private boolean openTestament (boolean newt, boolean fn)
    {
	BibleFile newFile = null;
	if (fn)
	    {
		InputStream fn_stream = null;
		if (newt)
		    fn_stream = app.openAsset(this.basename + "nt-fn.pdb", AssetManager.ACCESS_RANDOM);
		else
		    fn_stream = app.openAsset(this.basename + "ot-fn.pdb", AssetManager.ACCESS_RANDOM);
		// A bundled footnote file is read as one unpartitioned stream; a bundled main text is
		// partitioned into per-book assets.
		if (fn_stream != null)
		    newFile = new BibleFile (this.app, fn_stream, null, false);
		else
		    {
			try
			    {
				RandomAccessFile raf;
				if (newt)
				    raf = new RandomAccessFile(this.basepath + this.basename + "nt-fn.pdb", "r");
				else
				    raf = new RandomAccessFile(this.basepath + this.basename + "ot-fn.pdb", "r");
				newFile = new BibleFile (this.app, raf, false);
			    }
			catch (FileNotFoundException e) {}
		    }
	    }
	else
	    {
		InputStream nt_stream = null;
		if (newt)
		    nt_stream = app.openAsset(this.basename + "ntd.pdb", AssetManager.ACCESS_RANDOM);
		else
		    nt_stream = app.openAsset(this.basename + "otd.pdb", AssetManager.ACCESS_RANDOM);
		if (nt_stream != null)
		    newFile = new BibleFile (this.app, nt_stream, this.basename, false);
		else
		    {
			try
			    {
				RandomAccessFile raf;
				if (newt)
				    raf = new RandomAccessFile(this.basepath + this.basename + "nt.pdb", "r");
				else
				    raf = new RandomAccessFile(this.basepath + this.basename + "ot.pdb", "r");
				newFile = new BibleFile (this.app, raf, false);
			    }
			catch (FileNotFoundException e) {}
		    }
	    }
	// The old file is closed only after the new one proved valid, so a failed open leaves the old
	// file usable.
	if (newFile != null && newFile.valid())
	    {
		if (openFile != null)
		    openFile.close();
		newFile.setFilever(filever);
		newFile.setOptions(showStrongs, showParsing, paragraphMode, redLetter);
		try {
		    // Loading the native library decides between the native and the pure Java search in
		    // start_verse_search and verse_search.
		    System.loadLibrary("biblejni");
		    haveJNI = true;
		} catch (UnsatisfiedLinkError e) { haveJNI = false; }
		openFile = newFile;
		newTestament = newt;
		footnotes = fn;
		return true;
	    }
	// A file that opened but failed to load is closed so its stream or file handle is released.
	if (newFile != null)
	    newFile.close();
	return false;
    }
    /**
     * Returns 1 when the current version has a second testament, as a bundled asset or a file in
     * basepath.
     */
    public XMixed have_ot()
    {
	InputStream asset = app.openAsset(this.basename + "otd.pdb", AssetManager.ACCESS_RANDOM);
	XMixed ret;
	if (asset != null)
	    {
		try { asset.close(); } catch (java.io.IOException e) {}
		ret = XMixed.New(1);
	    }
	else if (X.file_exists(this.basepath + this.basename + "ot.pdb"))
	    ret = XMixed.New(1);
	else
	    ret = XMixed.New(0);
	return ret;
    }
    /**
     * A zero argument releases the open file and dictionary; a nonzero one reopens the testament
     * and file type that were open before.
     */
    public void app_state (XMixed running)
    {
	if (running.asInt() != 0)
	    {
		if (openFile == null)
		    openTestament(newTestament, footnotes);
	    }
	else
	    {
		if (openFile != null)
		    {
			openFile.close();
			openFile = null;
		    }
		if (openDict != null)
		    openDict.cleanup();
	    }
    }
    /**
     * tags, markers and inline are global BibleUtil flags; the other names are kept here and
     * copied into the open file at once.
     */
    public void bible_opt (XMixed option, XMixed value)
    {
	String name = option.asString();
	if (name.equalsIgnoreCase("tags"))
	    BibleUtil.set_option(BibleUtil.TAG_MARKERS_F, value.asBool());
	else if (name.equalsIgnoreCase("markers"))
	    BibleUtil.set_option(BibleUtil.NOTE_MARKERS_F, value.asBool());
	else if (name.equalsIgnoreCase("inline"))
	    BibleUtil.set_option(BibleUtil.INLINE_NOTES_F, value.asBool());
	else if (name.equalsIgnoreCase("strongs"))
	    this.showStrongs = value.asBool();
	else if (name.equalsIgnoreCase("parsing"))
	    this.showParsing = value.asBool();
	else if (name.equalsIgnoreCase("red-letter"))
	    this.redLetter = value.asBool();
	else if (name.equalsIgnoreCase("paragraph"))
	    this.paragraphMode = value.asBool();
	if (openFile != null)
	    openFile.setOptions(this.showStrongs, this.showParsing, this.paragraphMode, this.redLetter);
	return;
    }
    /**
     * Reads one record of the version's info file, without loading a dictionary, and returns it as
     * a string; any failure returns an empty string.
     */
    public XMixed get_info (XMixed recArg)
    {
	int recno = recArg.asInt();
	// The bundled info asset is tried first, then the file in basepath.
	InputStream db = app.openAsset(this.basename + "i.pdb", AssetManager.ACCESS_RANDOM);
	BibleFile theFile = null;
	if (db != null)
	    theFile = new BibleFile (app, db, null, true);
	else
	    {
		try
		    {
			RandomAccessFile raf = new RandomAccessFile(this.basepath + this.basename + "i.pdb", "r");
			theFile = new BibleFile (app, raf, true);
		    } catch (FileNotFoundException e) {
			return XMixed.New("");
                    }
		}
	if (theFile != null && theFile.valid())
	    {
		// The info file is opened and closed on every call, so nothing stays open afterwards.
		byte[] rec = theFile.loadRecord(recno, null);
		theFile.close();
		if (rec == null)
		    return XMixed.New("");
		else
		    return XMixed.New(new String(rec));
	    }
	else
	    return XMixed.New("");
    }
    /**
     * Reads the format number from the first character of info record 0, treating a missing record
     * as format 0.
     */
    private void init_bible_info(BibleFile newFile)
    {
	String info = this.get_info(XMixed.New(0)).asString();
	if (info.length() > 0)
	    filever = X.unsigned((byte) info.charAt(0));
	else
	    filever = 0;
	newFile.setFilever(filever);
    }
    /**
     * Returns true when the first testament's cross-reference file is bundled or present in
     * basepath.
     */
    private boolean have_xr ()
    {
	InputStream asset = this.app.openAsset(this.basename + "nt-xr.pdb", AssetManager.ACCESS_RANDOM);
	boolean haveFile = true;
	if (asset != null)
	    {
		try { asset.close(); } catch (java.io.IOException e) {}
	    }
	else
	    {
		if (!X.file_exists(this.basepath + this.basename + "nt-xr.pdb"))
		    haveFile = false;
	    }
	return haveFile;
    }
    // Returns 1 on success, 0 on failure.
    public XMixed init_bible_database (XMixed version, XMixed pathsArg)
    {
	// An empty version picks the first listed version, and fails with 0 when none is found.
	String ver = version.asString();
	XListString pathList = pathsArg.asListString();
	if (ver.length() == 0)
	    {
		bible_list(pathsArg);
		if (bibles.size() == 0)
		    return XMixed.New(0);
		ver = bibles.element(0);
	    }
	int i;
	// Matches the display name case-insensitively against the odd entries of versions; on a match
	// i is the pair's start.
	for (i = 0; i < versions.length; i += 2)
	    if (ver.equalsIgnoreCase(versions[i + 1]))
		break;
	if (i < versions.length)
	    {
		this.basename = versions[i];
		// The first path holding the version's nt.pdb becomes basepath; later paths are ignored.
		for (int j = 0; j < pathList.size(); ++j)
		    {
			String path = pathList.element(j);
			File f = new File (path + "/" + this.basename + "nt.pdb");
			if (f.exists())
			    {
				this.basepath = path + "/";
				break;
			    }
		    }
		// The first testament is opened first; its info record then sets filever, and
		// setCurrentTranslation gets the display name.
		if (openTestament(true, false))
		    {
			init_bible_info(openFile);
			setCurrentTranslation(versions[i + 1]);
			this.haveXr = have_xr();
			return XMixed.New(1);
		    }
	    }
	else
	    {
		// Wildcard versions are scanned only if bible_list has not already done so.
		if (wildcardVersions == null)
		    populateWildcard (pathList);
		for (i = 0; i < wildcardVersions.size(); i += 2)
		    if (ver.equalsIgnoreCase(wildcardVersions.element(i + 1)))
			break;
		if (i < wildcardVersions.size())
		    {
			this.basename = wildcardVersions.element(i);
			for (int j = 0; j < pathList.size(); ++j)
			    {
				String path = pathList.element(j);
				File f = new File (path + "/" + this.basename + "nt.pdb");
				if (f.exists())
				    {
					this.basepath = path + "/";
					break;
				    }
			    }
			if (openTestament(true, false))
			    {
				init_bible_info(openFile);
				setCurrentTranslation(wildcardVersions.element(i + 1));
				this.haveXr = have_xr();
				return XMixed.New(1);
			    }
		    }
	    }
	return XMixed.New(0);
    }
    public XMixed bible_copyright (XMixed arg)
    {
	String ver = arg.asString();
	XListString rec = new XListString (2);
	if (wildcardVersions != null)
	    {
		for (int i = 0; i < wildcardVersions.size(); i += 2)
		    if (ver.equalsIgnoreCase(wildcardVersions.element(i + 1)))
			{
			    rec.addElement(wildcardCopyrights.element(i));
			    rec.addElement(wildcardCopyrights.element(i + 1));
			    break;
			}
	    }
	return XMixed.New(rec);
    }
    /**
     * Returns the highest verse number in a chapter, or 0 when its testament cannot be opened.
     */
    public XMixed get_chapter_length (XMixed book, XMixed chap)
    {
	int bookNo = book.asInt();
	// For example, book 1 chapter 3 gives 28 + 2 = 30; with chapterone 2 that is record 32.
	int chapno = bookmap[bookNo] + (chap.asInt() - 1);
	boolean newt = (bookNo < 27) ? true : false;
	XMixed ret;
	// && binds tighter than ||, so the open file is reused when it is main text of the right
	// testament and reopened otherwise.
	if (!footnotes && newt == newTestament || openTestament(newt, false))
	    {
		byte[] data = openFile.loadRecord (openFile.chapterone + chapno, null);
		ret = XMixed.New(openFile.max_verse(data, openFile.lastLoadSize));
	    }
	else
	    ret = XMixed.New(0);
	return ret;
    }
    /**
     * Decompresses verses start to end of one chapter, as rich text when rtf is set and as plain
     * text otherwise.
     */
    private XMixed get_verses (XMixed book, XMixed chap, XMixed startArg, XMixed endArg, boolean rtf)
    {
	int book_i = book.asInt();
	boolean newt = (book_i < 27) ? true : false;
	int start = startArg.asInt(), end = endArg.asInt();
	int chapno = bookmap[book_i] + (chap.asInt() - 1);
	XMixed text;
	if (!footnotes && newt == newTestament || openTestament(newt, false))
	    {
		byte[] data = openFile.loadRecord(openFile.chapterone + chapno, null);
		// The chapter's index in BibleUtil.notes_bookmap lets the rich text be linked to that
		// chapter's notes.
		if (rtf)
		    text = XMixed.New(openFile.uncompress_rich(data, data.length, start, end, BibleEngine.NO_MAX_LEN, BibleUtil.notes_bookmap[book_i] + chap.asInt() - 1, 0));
		else
		    text = XMixed.New(openFile.uncompress(data, 0, data.length, start, end, BibleEngine.NO_MAX_LEN));
	    }
	else
	    text = XMixed.New("{\\b Bible database not available.}");
	return text;
    }
    /**
     * Clears the collected notes before reading, so notes from an earlier chapter do not carry
     * over.
     */
    public XMixed get_verses (XMixed book, XMixed chap, XMixed startArg, XMixed endArg)
    {
	BibleUtil.clearNotes();
	return get_verses(book, chap, startArg, endArg, false);
    }
    public XMixed get_rich (XMixed book, XMixed chap, XMixed startArg, XMixed endArg)
    {
	BibleUtil.clearNotes();
	return get_verses(book, chap, startArg, endArg, true);
    }
    /**
     * Returns a two-element list: the chapter's rich text, then the notes collected from cfile;
     * unlike get_rich it does not clear the notes first.
     */
    public XMixed get_ex (XMixed book, XMixed chap, XMixed startArg, XMixed endArg, XMixed cfile, XMixed colors)
    {
	XListMixed ret = new XListMixed (2);
	XListMixed notes = BibleUtil.collect_notes(cfile, book.asInt(), chap.asInt());
	ret.addElement(get_verses(book, chap, startArg, endArg, true));
	ret.addElement(XMixed.New(notes));
	return XMixed.New(ret);
    }
    /**
     * Renders a chapter's footnotes by opening the testament's footnote file alongside the main
     * text, which is restored before returning.
     */
    public XMixed footnotes (XMixed book, XMixed chap, XMixed startArg, XMixed endArg)
    {
	int book_i = book.asInt();
	boolean newt = (book_i < 27) ? true : false;
	int chapno = bookmap[book_i] + (chap.asInt() - 1);
	String footnote = "{\\b There are no footnotes.}";
	// With a cross-reference file present the notes are numbered.
	int options = BibleEngine.FOOTNOTES_F;
	if (haveXr)
	    options |= BibleEngine.NUMBERED_F;
	BibleFile saveFile = this.openFile;
	boolean saveNewTestament = this.newTestament;
	boolean saveFootnotes = this.footnotes;
	try
	    {
		// Clearing openFile first stops openTestament from closing the saved main text when it
		// installs the footnote file.
		this.openFile = null;
		if (openTestament(newt, true))
		    {
			byte[] data = openFile.loadRecord(openFile.chapterone + chapno, null);
			// The first byte of the record is used as the last verse, so the whole chapter's notes
			// are rendered.
			footnote = openFile.uncompress_rich(data, data.length, 1, X.unsigned(data[0]), BibleEngine.NO_MAX_LEN, BibleUtil.notes_bookmap[book_i] + chap.asInt() - 1, options);
		    }
	    }
	catch (Exception e) {}
	// The temporary footnote file is closed even when reading failed, then the saved file,
	// testament and mode come back.
	if (this.openFile != null)
	    this.openFile.close();
	this.openFile = saveFile;
	this.newTestament = saveNewTestament;
	this.footnotes = saveFootnotes;
	XMixed ret = XMixed.New(footnote);
	return ret;
    }
    /**
     * Prepares a search of one book (book ≥ 0) or of a whole testament (testament 1 is books 0 to
     * 26); returns 1 when the testament is open, even if preparing the words failed.
     */
    public XMixed start_verse_search (XMixed keywords, XMixed testamentArg, XMixed book, XMixed exact, XMixed search_headings)
    {
	int bookNo = book.asInt();
	boolean newt = (testamentArg.asInt() == 1) ? true : false;
	XListString wordlist = keywords.asListString();
	XMixed ret;
	searchOk = false;
	if (!footnotes && newt == newTestament || openTestament(newt, false))
	    {
		search_exact = exact.asBool();
		search_testament = testamentArg.asInt();
		if (bookNo >= 0)
		    {
			search_book = bookNo;
			search_record = bookmap[bookNo];
			// bookmap[27] and bookmap[66] are not usable ends for books 26 and 65, so their fixed
			// testament totals are used.
			if (bookNo == 26)
			    search_end = 260;
			else if (bookNo == 65)
			    search_end = 929;
			else
			    search_end = bookmap[bookNo + 1];
		    }
		else if (search_testament == 1)
		    {
			search_book = 0;
			search_record = 0;
			search_end = 260;
		    }
		else
		    {
			// Books from 27 on count chapters from their own testament's start, so the search
			// begins at record index 0 again.
			search_book = 27;
			search_record = 0;
			search_end = 929;
		    }
		search_verse = 1;
		// Without the native library each keyword is compiled into search_words; with it the
		// native search takes the whole word list.
		if (!haveJNI)
		    {
			search_words = new Vector<Object>(wordlist.size());
			for (int i = 0; i < wordlist.size(); ++i)
			    if (!openFile.add_search_word(wordlist.element(i), search_words))
				return XMixed.New(0);
			searchOk = true;
		    }
		else
		    {
			searchOk = openFile.fast_search_begin();
			if (searchOk)
			    searchOk = openFile.fast_add_words(wordlist);
		    }
		ret = XMixed.New(1);
	    }
	else
	    ret = XMixed.New(0);
	return ret;
    }
    /**
     * Finds the next matching verse from the saved position and returns book, chapter, verse and a
     * snippet of at most 80, or an empty list when the search is over or cannot read.
     */
    public XMixed verse_search ()
    {
	XListMixed locations = new XListMixed (4);
	boolean newt = (search_testament == 1) ? true : false;
	XMixed ret;
	if (!searchOk || search_record >= search_end)
	    ret = XMixed.New(locations);
	else
	    {
		// Unlike the other readers this does not check the footnotes flag before reusing the open
		// file.
		if (newTestament == newt || openTestament(newt, false))
		    {
			byte[] data = openFile.loadRecord(openFile.chapterone + search_record, null);
			if (data == null)
			    ret = XMixed.New(locations);
			else
			    {
				// The first chapter comes in a fresh array, so its full length is the record size.
				int dlen = data.length;
				    {
					scan:
					for (;;)
					    {
						// A zero result searches the same chapter again from the next verse; a
						// negative one moves to the next chapter.
						int posinverse = 0;
						do
							{
								if (posinverse != 0) {
									++search_record;
									search_verse = 1;
									if (search_record == search_end)
										{
											ret = XMixed.New(locations);
											break scan;
										}
									// Reaching the next book's first chapter also moves
									// search_book on, so the chapter number stays relative to the
									// right book.
									if (search_record == bookmap[search_book + 1])
									{
										++search_book;
										data = openFile.loadRecord(openFile.chapterone + search_record, data);
										if (data == null)
											{
												ret = XMixed.New(locations);
												break scan;
											}
										// Later chapters are read into the reused buffer, which
										// can be longer than the record, so the loaded size is
										// used.
										dlen = openFile.lastLoadSize;
									}
									else
									{
										data = openFile.loadRecord(openFile.chapterone + search_record, data);
										dlen = openFile.lastLoadSize;
									}
								}
								if (haveJNI)
									posinverse = openFile.fast_search_chapter(data, dlen, search_verse, search_exact);
								else
									posinverse = openFile.search_chapter(data, dlen, search_verse, search_exact, search_words);
								++search_verse;
							} while (posinverse <= 0);
						locations.addElement(XMixed.New(search_book));
						// For example, record 30 in book 1, whose chapters start at 28, gives
						// chapter 3.
						locations.addElement(XMixed.New(search_record + 1 - bookmap[search_book]));
						// The byte after the hit position holds the verse number.
						locations.addElement(XMixed.New(X.unsigned(data[posinverse + 1])));
						locations.addElement(XMixed.New(openFile.uncompress(data, posinverse - 1, dlen, 1, 1, 80)));
						// Resumes after the hit, so the next call reports the following match and
						// not the same verse.
						search_verse = X.unsigned(data[posinverse + 1]) + 1;
						ret = XMixed.New(locations);
						break scan;
					    }
				    }
			    }
		    }
		else
		    ret = XMixed.New(locations);
	    }
	return ret;
    }
    /**
     * Opens the wiki file and returns its entry count, or 0 when it fails; get_wiki depends on
     * this having been called.
     */
    public XMixed init_wiki (XMixed filename)
    {
	openWiki = new WikiEngine (filename.asString());
	if (openWiki.init())
	    return XMixed.New(openWiki.getCount());
	else
	    return XMixed.New(0);
    }
    public XMixed get_wiki (XMixed no, XMixed compressed)
    {
	String wiki = openWiki.loadNote(no.asInt(), compressed.asBool());
	return XMixed.New(wiki);
    }
    /**
     * Replaces any open dictionary without cleaning up the old one; get_definition and
     * dict_words_near need this first.
     */
    public XMixed init_dict (XMixed basename, XMixed enc)
    {
	openDict = new DictEngine (basename.asString(), enc.asBool());
	return XMixed.New(true);
    }
    /**
     * An unknown word yields an empty string rather than null.
     */
    public XMixed get_definition (XMixed word, XMixed showHead)
    {
	String text = null;
	text = openDict.lookup (word.asString(), showHead.asBool());
	if (text == null)
	    text = "";
	return XMixed.New(text);
    }
    public XMixed dict_words_near (XMixed prefix, XMixed max)
    {
	XListString words = openDict.nearby (prefix.asString(), max.asInt());
	return XMixed.New(words);
    }
    /**
     * Cleans up and forgets the dictionary; calling it again, or with none open, does nothing.
     */
    public void cleanup_dict()
    {
	if (openDict != null)
	    {
		openDict.cleanup();
		openDict = null;
	    }
    }
    /**
     * Loads one chapter's commentary from the named source on each call; nothing stays open here.
     */
    public XMixed commentary (XMixed basename, XMixed bookno, XMixed chapter)
    {
	XListMixed notes = CommentaryEngine.loadChapterCommentary (basename.asString(), bookno.asInt(), chapter.asInt());
	return XMixed.New(notes);
    }
    /**
     * Returns whether the file opened; openArticles is replaced only when it did, and
     * article_list, get_article and close_articles need it open.
     */
    public XMixed open_articles (XMixed filename)
    {
	PalmFile articleFile = PalmFile.open(filename.asString());
	if (articleFile != null)
	    openArticles = new ArticleEngine(articleFile);
	return XMixed.New(articleFile != null);
    }
    public XMixed article_list()
    {
	return XMixed.New(openArticles.getContents());
    }
    public XMixed get_article (XMixed no)
    {
	return XMixed.New(openArticles.getArticle(no.asInt()));
    }
    public void close_articles()
    {
	openArticles.close();
	openArticles = null;
    }
    /**
     * Picks the cross-reference file by testament, tries the bundled asset before basepath, and
     * returns an empty string when neither exists.
     */
    public XMixed get_cross_references (XMixed bookno, XMixed chapno, XMixed verse, XMixed label)
    {
	String text = "";
	PalmFile xrefFile = null;
	if (bookno.asInt() < 27)
	    {
		xrefFile = PalmFile.open(this.app, this.basename + "nt-xr.pdb");
		if (xrefFile == null)
		    xrefFile = PalmFile.open(this.basepath + this.basename + "nt-xr.pdb");
	    }
	else
	    {
		xrefFile = PalmFile.open(this.app, this.basename + "ot-xr.pdb");
		if (xrefFile == null)
		    xrefFile = PalmFile.open(this.basepath + this.basename + "ot-xr.pdb");
	    }
	if (xrefFile != null)
	    {
		// A new reader is made and closed on each call, so no file stays open between lookups.
		XrefEngine xrefs = new XrefEngine(xrefFile);
		text = xrefs.get_xref(bookno.asInt(), chapno.asInt(), verse.asInt(), label.asString());
		xrefs.close();
	    }
	XMixed ret = XMixed.New(text);
	return ret;
    }
    /**
     * The argument must wrap an Xpdb, whose version is set here and read back by getsync.
     */
    public void setsync (XMixed x, XMixed ver)
    {
	Xpdb db = (Xpdb) x.asObject();
	db.set_version(ver.asInt());
    }
    public XMixed getsync (XMixed x)
    {
	Xpdb db = (Xpdb) x.asObject();
	return XMixed.New(db.get_version());
    }
    public void remap_annotations ()
    {
    }
    /**
     * Returns a new group for "group" and null for any other command.
     */
    public XMixed svg (XMixed cmd)
    {
	XMixed ret = null;
	if (cmd.equals("group"))
	    ret = new XMixed (Xsvg.group());
	return ret;
    }
    /**
     * Handles "create" and "get textwidth"; other commands return an empty XMixed.
     */
    public XMixed svg (XMixed cmd, XMixed x1, XMixed x2, XMixed x3)
    {
	XMixed ret = new XMixed ();
	if (cmd.equals("create"))
	    ret = new XMixed (Xsvg.create (x1.asInt(), x2.asInt(), x3.asString()));
	else if (cmd.equals("get"))
	    {
		if (x1.equals("textwidth"))
		    ret = XMixed.New (Xsvg.get_textwidth (x2.asString(), x3.asInt()));
	    }
	return ret;
    }
    /**
     * Runs a one-argument SVG command chosen by name; unknown names do nothing, and "gradient" and
     * "fill" differ only in passing an object or a string.
     */
    public void svg (XMixed cmd, XMixed x)
    {
	if (cmd.equals("stroke"))
	    Xsvg.stroke (x.asString());
	else if (cmd.equals("clear"))
	    Xsvg.clear (x.asObject());
	else if (cmd.equals("scene"))
	    Xsvg.scene (x.asObject());
	else if (cmd.equals("gradient"))
	    Xsvg.fill (x.asObject());
	else if (cmd.equals("fill"))
	    Xsvg.fill (x.asString());
	else if (cmd.equals("navigate"))
	    Xsvg.navigate (x.asObject(), true);
	else if (cmd.equals("unplace"))
	    Xsvg.unplace (x.asObject());
	else if (cmd.equals("delete"))
	    Xsvg.delete (x.asObject());
    }
    /**
     * "draw" paints the current scene at the given position on the app's drawing canvas.
     */
    public void svg (XMixed cmd, XMixed x1, XMixed x2)
    {
	if (cmd.equals("add"))
	    {
		if (x1.equals("path"))
		    Xsvg.add_path (x2.asListMixed());
	    }
	else if (cmd.equals("animate"))
	    Xsvg.animate (x1.asObject(), x2.asListMixed());
	else if (cmd.equals("draw"))
	    Xsvg.draw (app.drawCanvas, x1.asInt(), x2.asInt());
	else if (cmd.equals("name"))
	    Xsvg.name (x1.asObject(), x2.asString());
    }
    /**
     * "drawgroup" paints a group into the given rectangle on the app's canvas; "place" positions
     * an object using the same four numbers.
     */
    public void svg (XMixed cmd, XMixed x1, XMixed x2, XMixed x3, XMixed x4, XMixed x5)
    {
	if (cmd.equals("drawgroup"))
	    Xsvg.drawGroup (app.drawCanvas, x1.asObject(), x2.asInt(), x3.asInt(), x4.asInt(), x5.asInt());
	else if (cmd.equals("place"))
	    Xsvg.place (x1.asObject(), x2.asInt(), x3.asInt(), x4.asInt(), x5.asInt());
    }
    /**
     * Adds a linear or radial gradient and returns it; "transformed" adds a shape and returns
     * null.
     */
    public XMixed svg (XMixed cmd, XMixed what, XMixed x1, XMixed x2, XMixed x3, XMixed x4, XMixed x5)
    {
	XMixed ret = null;
	if (cmd.equals("add"))
	    {
		if (what.equals("linear"))
		    ret = new XMixed (Xsvg.add_linear (x1.asListMixed(), x2.asInt(), x3.asInt(), x4.asInt(), x5.asInt()));
		else if (what.equals("radial"))
		    ret = new XMixed (Xsvg.add_radial (x1.asListMixed(), x2.asInt(), x3.asInt(), x4.asInt(), x5.asInt()));
		else if (what.equals("transformed"))
		    Xsvg.add_transformed (x1.asListMixed(), x2.asInt(), x3.asInt(), x4.asInt(), x5.asInt());
	    }
	return ret;
    }
    /**
     * Adds a text element with the given font settings, always returning null.
     */
    public XMixed svg (XMixed cmd, XMixed what, XMixed family, XMixed flags, XMixed style, XMixed size, XMixed decor, XMixed text)
    {
	XMixed ret = null;
	if (cmd.equals("add"))
	    {
		if (what.equals("text"))
		    Xsvg.add_text (family.asString(), flags.asInt(), style.asInt(), size.asInt(), decor.asInt(), text.asInt());
	    }
	return ret;
    }
    /**
     * Receives the display name of the version that init_bible_database has just opened.
     */
    protected abstract void setCurrentTranslation (String name);
}

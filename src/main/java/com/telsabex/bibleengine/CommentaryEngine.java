package com.telsabex.bibleengine;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;

import java.util.Vector;

/**
 * Loads commentary chapters from a pair of Palm databases: the "-e"
 * database holds the compressed entries and a chapter index in its last
 * record, the "-d" database holds the word records.
 * <p>
 * Each word is coded in one, two or three bytes; a byte below 128 is a
 * one-byte code.
 */

public final class CommentaryEngine
{
	/**
	 * Range of the two-byte codes.
	 */
    static final int MAXWORDCODE = 0xfdff; // - 1;
    static final int FIRSTWORDCODE = 0x8000;
    static final int NOWORDCODES = MAXWORDCODE - FIRSTWORDCODE;

    /**
     * Subtracted from a two-byte code to give the word number.
     */
    static final int WORDCODEBIAS = 32641;
    static final int NOTRIPLECODES = 1;
    static final int FIRSTTRIPLECODE = 0xfe_00_00;

	/**
	 * Subtracted from a three-byte code to give the word number.
	 */
    static final int TRIPLECODEBIAS = 16613762;

    static final int NOBYTECODES = 255 - 127;

	private static Vector<StringWindow> wordCache = null;
	private static StringBuffer buf;

	/**
	 * Loads the commentary entries of one chapter.
	 *
	 * @param basename base name of the databases
	 * @param book book number
	 * @param chno chapter number
	 * @return a list of [title, text] entries, or null if a database is missing
	 */
    static XListMixed loadChapterCommentary(String basename, int book, int chno)
    {
	// Books 27 and above use the "ot" databases, matching where booklist starts the Old Testament.
	boolean ot = book >= 27;
	String nm = ot ?  basename + "ot" : basename + "nt";

	PalmFile dDB = PalmFile.open(nm + "-d.pdb");
	if (dDB == null) return null;
	PalmFile eDB = PalmFile.open(nm + "-e.pdb");
	if (eDB == null) return null;
	// The index holds a big-endian two-byte first record number per chapter from byte 2, ordered
	// by bookmap. Example: book 1, chapter 3 gives (28 + 3 - 1) * 2 + 2 = 62, so bytes 62 and 63.
	byte[] index = eDB.loadRecord(eDB.norecs - 1, null);	// load last index.
	int b = BibleUtil.bookmap[book];
	int recno = PalmFile.unsigned(index[(b + chno - 1) * 2 + 2]);
	recno = (recno << 8) | PalmFile.unsigned(index[(b + chno - 1) * 2 + 3]);
	// The last record is the index, never an entry.
	int max = eDB.norecs - 1;
	buf = new StringBuffer(4096);
	byte[] data = null;

	XListMixed ret = new XListMixed(8);
	for(; recno < max; recno++)
	{
	    data = eDB.loadRecord(recno, data);
	    // data is reused and may be longer than this record, so lastLoadSize bounds the scan.
	    int len = eDB.lastLoadSize;
	    int ref = X.readInt(data, 0);
	    // Entries of one chapter are consecutive; the first of another book or chapter ends the
	    // list.
	    if(ref >> 18 != book || ((ref >> 10) & 255) != chno)
		break;
	    // The title is zero-terminated from byte 8; the compressed text follows the terminator.
	    int i = 8;
	    XListString p = new XListString(2);
	    while (i < len && data[i] != 0) i++;
	    if(i > 8)
	    {
		StringWindow t = new StringWindow(data);
		t.setWindow(8, i-8);
		p.addElement(t.toString());
	    }else
	    {
		p.addElement("");
	    }
	    i++;
	    p.addElement(comm_uncompress(dDB, data, i, len));
	    ret.addElement(XMixed.New(p));
	    // comm_uncompress appends to the shared buf and returns all of it, so buf is emptied
	    // before the next entry.
	    buf.delete(0, buf.length());
	}

	buf = null;
	wordCache = null;
	return ret;
    }

	private static String comm_uncompress(PalmFile dDB, byte[] data, int i, int len)
	{
		for (boolean nospace = true; i < len;) {
			int c = PalmFile.unsigned(data[i]);
			int wbno;
			/* Recover the word bytecode */
			if (c < NOBYTECODES) {
				wbno = c - 1;
			} else if(c <= 0xfd)
			{
				int r = c << 8;
				i++;
				r |= PalmFile.unsigned(data[i]);
				wbno = r - WORDCODEBIAS;
			} else
			{
				int r = c << 16;
				i++;
				r |= PalmFile.unsigned(data[i++]) << 8;
				r |= PalmFile.unsigned(data[i]);
				wbno = r - TRIPLECODEBIAS;
			}

			i++;
			// A word record holds 512 words: 1024 bytes of big-endian end offsets, then the words.
			// Slot k starts at entry k-1, or 1024 for slot 0. Example: word 1000 is record 1, slot
			// 488.
			StringWindow t = getWordsRec(dDB, wbno >> 9);
			byte[] words = t.Raw();
			int os = (wbno & 511) << 1;
			int wordlen = PalmFile.unsigned(words[os]) << 8 | PalmFile.unsigned(words[os+1]);
			int off;
			if (os > 0) {
				os -= 2;
				off = PalmFile.unsigned(words[os]) << 8 | PalmFile.unsigned(words[os+1]);
			} else {
				off = 1024;
			}
			wordlen -= off;
			t.setWindow(off, wordlen);
			int c1 = words[off];
			// A word beginning with byte 8 emits nothing and suppresses the next space.
			if (c1 == 8)			// Backspace
				nospace = true;
			else {
				// c1 is a signed byte, so words beginning with a non-ASCII byte never get a
				// leading space; nospace starts true, so the text has none either.
				if (!nospace && c1 >= 0 && ((97 <= c1 && c1 <= 122) || (65 <= c1 && c1 <= 90)
							  || (48 <= c1 && c1 <= 57)
							  || (c1 == '(' || c1 == '`' || c1 == '['))) {
					buf.append(' ');
				}
				nospace = (c1 == '(' || c1 == '`' || c1 == '"' || c1 == '-'
					   || c1 == '[' || c1 == ' ');
				t.appendTo(buf);
			}
		}
		return buf.toString();
	}

	/**
	 * Loads word record sn on first use; the vector grows with null gaps for records not yet read.
	 */
	private static StringWindow getWordsRec(PalmFile dDB, int sn)
	{
		if (wordCache == null) {
			wordCache = new Vector<StringWindow>();
		}
		if(sn >= wordCache.size() || wordCache.elementAt(sn) == null)
		{
			if (sn >= wordCache.size()) {
				wordCache.setSize(sn + 1);
			}
			wordCache.setElementAt(new StringWindow(dDB.loadRecord(sn, null)), sn);
		}
		return wordCache.elementAt(sn);
	}

}

/*
 * Reads Wiki study notes from a Palm database file, whose header gives the record count and whose
 * 8-byte record entries give each record's file offset. init must run first: it loads the record
 * table and a word dictionary, either two records of 16-bit offsets or split records merged into
 * one table of 32-bit offsets. loadNote then reopens the file on each call and reads the note
 * record that follows the dictionary records. It either decodes that record as UTF-8 or expands
 * its word codes through the dictionary into RTF-escaped text. Before init has read the record
 * table, loadNote returns null.
 */
package com.telsabex.bibleengine;

import com.telsabex.xacute.X;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

/**
 * Engine for displaying Wiki Study Notes
 */
public final class WikiEngine {

	/**
	 * Output buffer reused by every wiki_uncompress call and cleared at the start of each
	 * expansion.
	 */
	private StringBuffer buf = new StringBuffer(8192);
	private String filename;
	/**
	 * norecs is the record count from the file header; firstnote is the index of the first note
	 * record, which is also the number of dictionary records before it.
	 */
	private int norecs, firstnote;
	private byte fileTable[];
	/**
	 * True when the dictionary was merged from split records and its offsets are 4-byte ints
	 * instead of 2-byte values.
	 */
	private boolean int32dict;

	public WikiEngine(String fullname) {
		filename = fullname;
	}

	public boolean init() {
		boolean ret = false;
		try {
			RandomAccessFile raf = new RandomAccessFile(filename, "r");
			try {
				byte buffer[] = new byte[72], buf6[] = new byte[8];
				// The first 72 header bytes are skipped; bytes 4-5 of the next six hold the
				// big-endian record count, so 0x01 0x2C there means 300 records.
				raf.read(buffer, 0, 72);
				raf.read(buf6, 0, 6);
				norecs = unsigned(buf6[4]);
				norecs = (norecs << 8) | unsigned(buf6[5]);
				fileTable = new byte[norecs * 8];
				raf.read(fileTable, 0, norecs * 8);

				if (load_dictionary(raf)) {
					raf.close();
					ret = true;
				} else {
					raf.close();
				}
			} catch (IOException e1) {
			}
		} catch (FileNotFoundException e) {
		}
		return ret;
	}

	public int getCount() {
		// Notes are numbered from zero after the dictionary records, so 50 records with firstnote
		// 2 give 48 notes.
		return norecs - firstnote;
	}

	public String loadNote(int no, boolean compressed) {
		try {
			RandomAccessFile raf = new RandomAccessFile(filename, "r");
			try {
			// Note numbers are shifted past the dictionary records; a record that is out of range
			// or unreadable yields null.
			byte buffer[] = load_bytes(raf, no + firstnote, null);
			if (buffer == null)
				return null;
			if (compressed) {
				return wiki_uncompress(buffer, 0, buffer.length);
			}
			try {
				return new String(buffer, "utf-8");
			} catch (UnsupportedEncodingException e) {
				return "";
			}
			} finally {
				try {
					raf.close();
				} catch (IOException e) {
				}
			}
		} catch (FileNotFoundException e) {
		}
		return null;
	}

	/**
	 * Expand compressed note text into words from the dictionaries.
	 * 
	 * A byte below NOBYTECODES is a one-byte word index; a higher byte starts
	 * a two-byte word code, and 0xFF introduces an extended two-byte code
	 * that follows it.
	 */
	private String wiki_uncompress(byte[] data, int start, int max) {
		int i, pos, wordno, code, wordlen;
		boolean nospace, newspace;
		byte b1;
		boolean reallyalpha;
		StringWindow db_dict_win;
		byte dict[];

		buf.setLength(0);
		nospace = true; // don't start a paragraph with a space
		pos = start;
		while (pos < max) {
			// The code byte is shifted into the high byte so it can be compared with
			// FIRSTWORDCODE; a byte below 0xCC is a one-byte index, and 0x41 gives wordno 130.
			code = (unsigned(data[pos])) << 8;
			if (code < FIRSTWORDCODE) {
				// wordno is the byte offset of the word's entry in a table of 2-byte offsets, so
				// indices are doubled.
				wordno = (code >> 8) << 1; // * 2;
				pos++;
			} else {
				if (code == 0xFF00) {
					pos++;
					if (pos >= max)
						break;
					code = (X.unsigned(data[pos]) << 8) + FIRSTWORDCODE;
				}
				pos++;
				if (pos >= max)
					break;
				code |= X.unsigned(data[pos]);
				// Subtracting WORDCODEBIAS makes two-byte codes continue after the one-byte
				// indices: 0xCC 0x05 gives code 0xCC05, index 0xCC05 - 0xCB34 = 209 and wordno
				// 418.
				wordno = (code - WORDCODEBIAS) << 1; // * 2;
				pos++;
			}

			// Decoding stops at the first code whose entries fall outside the dictionary and
			// returns the text expanded so far.
			if (!validWord(wordno))
				break;
			i = wordStart(wordno);
			wordlen = wordEnd(wordno) - i;
			if (wordno <= db_dict1_max) {
				dict = db_dict1;
			} else {
				dict = db_dict2;
			}
			if (i < 0 || i >= dict.length || wordlen < 0
					|| wordlen > dict.length - i)
				break;
			b1 = dict[i];
			// A word whose first byte is 8 emits nothing; it only suppresses the space before the
			// next word.
			if (b1 == 8) {
				nospace = true;
				continue;
			}
			// add a space before words starting with a letter, digit or opening bracket
			if (!nospace && b1 >= 0) {
				// Only ASCII first bytes reach this test, and a letter, digit, '(', '`' or '['
				// gets a separating space.
				reallyalpha = true;
				if (!('a' <= b1 && b1 <= 'z')) {
					if (!('A' <= b1 && b1 <= 'Z')) {
						if (!('0' <= b1 && b1 <= '9')) {
							if (!(b1 == '('))
								if (!(b1 == '`'))
									if (!(b1 == '['))
										reallyalpha = false;
						}
					}
				}
				if (reallyalpha)
					buf.append(' ');
			}

			// A word starting with an opening bracket, backtick, quote, dash or space makes the
			// next word join without a space.
			newspace = false;
			if (b1 == '(' || b1 == '`' || b1 == '\"' || b1 == '-' || b1 == '['
					|| b1 == ' ')
				newspace = true;
			nospace = newspace;

			// A leading underscore is dropped; because it is not alphanumeric, the word was also
			// appended without a space.
			if (b1 == '_' && wordlen > 0) {
				i++;
				wordlen--;
			} else if (b1 == '}' || b1 == '{') {
				// escape wiki tags for Rich-text format
				buf.append('\\');
			}

			if (wordno <= db_dict1_max) {
				db_dict_win = this.db_dict_win1;
			} else {
				db_dict_win = db_dict_win2;
			}

			db_dict_win.setWindow(i, wordlen);
			db_dict_win.appendTo(buf);
		}
		return buf.toString();
	}

	private boolean validWord(int wordno) {
		byte table[];
		if (wordno <= db_dict1_max) {
			table = db_dict1;
		} else {
			// Words past db_dict1_max are looked up in dict2 relative to its start, a split that
			// wordStart and wordEnd repeat.
			wordno = wordno - db_dict1_max;
			table = db_dict2;
		}
		if (table == null || wordno < 0)
			return false;
		// The end entry sits one entry after the start, so for wordno 10 the last byte read is 13
		// in a 2-byte table or 27 in a 4-byte table.
		int last = int32dict ? ((wordno + 2) << 1) + 3 : wordno + 3;
		return last < table.length;
	}

	private int wordStart(int wordno) {
		int startword;
		byte table[];
		if (wordno <= db_dict1_max) {
			table = db_dict1;
		} else {
			wordno = wordno - db_dict1_max;
			table = db_dict2;
		}
		if (int32dict) {
			// In 32-bit mode wordno is doubled again, addressing the 4-byte entry of index wordno
			// / 2.
			startword = X.readInt(table, wordno << 1);
		} else {
			startword = (X.unsigned(table[wordno])) << 8;
			wordno++;
			startword |= X.unsigned(table[wordno]);
		}
		return startword;
	}

	private int wordEnd(int wordno) {
		int endword;
		byte table[];
		if (wordno <= db_dict1_max) {
			table = db_dict1;
		} else {
			wordno = wordno - db_dict1_max;
			table = db_dict2;
		}
		wordno += 2;
		if (int32dict) {
			endword = X.readInt(table, wordno << 1);
		} else {
			endword = (X.unsigned(table[wordno])) << 8;
			wordno++;
			endword |= X.unsigned(table[wordno]);
		}
		return endword;
	}

	private boolean load_dictionary(RandomAccessFile raf) {
		int ndict, total, newsize, oldbase, newbase, ii, jj;
		int tableaddr, offset, count, newcount;
		byte data[];
		byte dict1[] = load_bytes(raf, 0, null);
		if (dict1 == null || dict1.length < 2)
			return false;
		// A nonzero leading count means records 0 and 1 are themselves the two 16-bit
		// dictionaries.
		count = ((X.unsigned(dict1[0])) << 8)
				| (X.unsigned(dict1[1]));
		if (count == 0) {
			// merge the split dictionary records into one table with 32-bit offsets
			if (dict1.length < 12)
				return false;
			// Split header: ndict word records follow, total is the overall word count, and the
			// size at bytes 8-11 minus the per-record offset tables leaves the word bytes.
			ndict = (X.unsigned(dict1[2]) << 8)
					| X.unsigned(dict1[3]);
			total = X.readInt(dict1, 4);
			newsize = X.readInt(dict1, 8);
			newsize = newsize - ((ndict * 2 + total) * 2);
			newcount = total + 1 + 1;

			long limit;
			try {
				limit = raf.length() * 2;
			} catch (IOException e) {
				return false;
			}
			long needed = ((long) newcount * 4) + newsize;
			if (total < 0 || newsize < 0 || needed > limit
					|| needed > Integer.MAX_VALUE)
				return false;
			dict1 = new byte[(int) needed];
			// Offsets are written from byte 4 onward, and word bytes start right after total + 2
			// four-byte entries.
			tableaddr = 4;
			newbase = newcount * 4;
			data = null; // reusable buffer
			for (int i = 1; i <= ndict; i++) {
				data = load_bytes(raf, i, data);
				if (data == null || data.length < 2)
					return false;
				count = ((X.unsigned(data[0])) << 8)
						| (X.unsigned(data[1]));
				// Each record holds its count, count + 1 offsets and then word bytes, so with
				// count 3 the word bytes start at byte 10.
				oldbase = (count + 1 + 1) * 2;

				// table entries
				if (((count + 1) << 1) + 1 >= data.length
						|| tableaddr + ((long) count + 1) * 4 > dict1.length)
					return false;
				for (jj = 1; jj <= count; jj++) {
					ii = jj << 1;
					offset = (X.unsigned(data[ii]) << 8)
							| X.unsigned(data[ii + 1]);
					// Offsets are rebased to the merged block: offset 12 with oldbase 10 and
					// newbase 400 becomes 402.
					X.writeInt(dict1, tableaddr, offset - oldbase
							+ newbase);
					tableaddr += 4;
				}
				ii = jj << 1;
				offset = (X.unsigned(data[ii]) << 8)
						| X.unsigned(data[ii + 1]);
				// The closing offset gives the block length, so an end offset of 25 with oldbase
				// 10 copies 15 bytes.
				count = offset - oldbase;
				if (count < 0 || oldbase + count > data.length
						|| newbase + count > dict1.length)
					return false;

				// block data
				for (ii = 0; ii < count; ii++) {
					dict1[newbase + ii] = data[oldbase + ii];
				}
				newbase += count;
			}
			X.writeInt(dict1, tableaddr, newbase);
			// Records 0 to ndict hold the dictionary, so notes begin at record ndict + 1.
			set_dict(dict1, total, ndict + 1);
		} else {
			byte dict2[] = load_bytes(raf, 1, null);
			if (dict2 == null)
				return false;
			set_dict(dict1, dict2);
		}
		return true;
	}

	// word codes of the compressed note text
	static final int FIRSTWORDCODE = 0xCC00;
	static final int WORDCODEBIAS = FIRSTWORDCODE - 0xCC;
	static final int NOBYTECODES = (FIRSTWORDCODE >> 8);

	private StringWindow db_dict_win1, db_dict_win2;
	private byte[] db_dict1;
	private int db_dict1_count, db_dict1_max;
	private byte[] db_dict2;
	private int lastOpenSize, lastLoadSize;

	private void set_dict(byte dict1[], byte dict2[]) {
		int32dict = false;
		db_dict1 = dict1;
		db_dict2 = dict2;
		db_dict_win1 = (db_dict1 != null ? new StringWindow(db_dict1) : null);
		db_dict_win2 = (db_dict2 != null ? new StringWindow(db_dict2) : null);
		db_dict1_count = (X.unsigned(db_dict1[0]) << 8)
				| X.unsigned(db_dict1[1]);
		db_dict1_max = db_dict1_count * 2;
		this.firstnote = 2;
	}

	private void set_dict(byte dict1[], int count, int firstnote) {
		int32dict = true;
		db_dict1 = dict1;
		db_dict2 = null;
		db_dict_win1 = (db_dict1 != null ? new StringWindow(db_dict1) : null);
		db_dict_win2 = null;
		db_dict1_count = count;
		// The extra 2 lets wordno reach the final end entry; dict2 is null, so any larger wordno
		// fails validWord.
		db_dict1_max = count * 2 + 2;
		this.firstnote = firstnote;
	}

	/**
	 * Read in an array of bytes defined by a given PDB record number.
	 * 
	 * For efficiency reasons, the method allow a byte array to be passed into
	 * the method to be reused, if the array is large enough.
	 */
	private byte[] load_bytes(RandomAccessFile rafile, int recno,
			byte recycle[]) {
		int size, offset;
		byte ret[] = null;
		try {
			if (fileTable == null || recno < 0 || recno >= norecs)
				return null;
			// Each record entry is 8 bytes, and its first four are the big-endian file offset.
			int p = recno * 8;
			byte table[] = fileTable;
			offset = X.unsigned(table[p]);
			p++;
			offset = (offset << 8) | X.unsigned(table[p]);
			offset = offset << 8;
			p++;
			offset = offset | X.unsigned(table[p]);
			offset = offset << 8;
			p++;
			offset = offset | X.unsigned(table[p]);
			// move to the next record's entry
			p += 5;
			long length = rafile.length();
			if (offset < 0 || offset > length)
				return null;
			rafile.seek(offset);
			// A record's size is the next record's offset minus its own; the last record runs to
			// the end of the file.
			if (recno + 1 < norecs) {
				size = X.unsigned(table[p]);
				p++;
				size = (size << 8) | X.unsigned(table[p]);
				size = size << 8;
				p++;
				size = size | X.unsigned(table[p]);
				size = size << 8;
				p++;
				size = size | X.unsigned(table[p]);
				size = size - offset;
			} else {
				size = (int) (length - offset);
			}
			if (size < 0 || offset + (long) size > length)
				return null;
			// lastLoadSize keeps the record's true size, which can be smaller than the returned
			// array when a larger recycle array is reused.
			lastLoadSize = size;
			if (recycle == null || size > recycle.length)
				ret = new byte[size];
			else
				ret = recycle;
			rafile.read(ret);
		} catch (IOException e) {
			ret = null;
		}
		return ret;
	}

	/**
	 * Maps a signed byte to 0-255, so -1 becomes 255.
	 */
	private short unsigned(byte b) {
		short s = b;
		if (s < 0)
			s += 256;
		return s;
	}
}

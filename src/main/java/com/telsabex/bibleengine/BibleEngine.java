/*
 * Decodes and searches compressed verse data in which each chapter is a chain of records whose
 * word codes index two dictionaries reached through offset tables. add_search_word turns a typed
 * word into the dictionary ids of every entry equal to it after case and accent folding, and
 * search_word and search_chapter match those ids against record codes. uncompress returns plain
 * verse strings and uncompress_rich returns one RTF string; both walk the same code format and
 * share the buf field, the skip toggles, RtfStripper and RtfHighlighter. setFilever and setOptions
 * set the decoding switches, and the native methods receive the same dictionary fields. The
 * db_dict fields must be filled before any decode or search call.
 */
package com.telsabex.bibleengine;

import android.util.Log;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XListString;

import java.util.Vector;

public class BibleEngine {

    /**
     * Passing pos as endpos makes search_word stop after decoding one word, so this returns the
     * offset just past the word at pos if its number is in obj, else 0.
     */
    public int match_word(byte[] data, int pos, Object obj) {
        return search_word(data, pos, pos, obj);
    }

    /**
     * Returns the offset just past the first word whose number is in obj (a Vector<Integer> from
     * add_search_word), or 0 when a zero byte or endpos comes first; a hit is always above pos, so
     * 0 can safely mean failure.
     */
    public int search_word(byte[] data, int pos, int endpos, Object obj) {
        @SuppressWarnings("unchecked")
		Vector<Integer> ids = (Vector<Integer>) obj;
        // A zero byte gives code 0 and ends the loop; that byte is the next record's leading byte.
        int code = X.unsigned(data[pos]) << 8;

        while (code > 0xff) {
            int wordno;

            // Lead bytes 0x01..0xCB are one-byte codes for words 1..203, so byte 0x05 is word 5.
            if (code < FIRSTWORDCODE) {
                wordno = code >> 8;
                pos += 1;
            }
            else {
                // With filever > 0, lead byte 0xFF escapes: the next byte is added to 0xCC as high
                // byte, so FF 40 00 gives 0x4000 + 0xCC00 = 68608, word 68608 - 52020 = 16588,
                // beyond the 13515 that two bytes reach.
                if (code == 0xff00 && filever > 0) {
                    ++pos;
                    code = (X.unsigned(data[pos]) << 8) + FIRSTWORDCODE;
                }
                code = code | X.unsigned(data[pos + 1]);
                pos += 2;
                // The bias makes 0xCC00 word 204, so two-byte codes continue right after the
                // one-byte range, and 0xFFFF is word 13515.
                wordno = code - WORDCODEBIAS;
            }
            for (int i=0; i<ids.size(); ++i) {
                // Any id in the list counts, so one typed word can match several dictionary
                // entries.
                if (wordno == ids.elementAt(i)) return(pos);
            }
            // Tested after decoding, so a word starting just before endpos is still compared.
            if (pos >= endpos) break;
            code = X.unsigned(data[pos]) << 8;
        }
        return(0);
    }

    /**
     * The Java twin of fast_search_chapter: returns the offset of the first verse record from
     * verse on that holds every id list in words (with exact, one after another in the order
     * given, markup words aside), else -1. len is the chapter's length in data.
     */
    public int search_chapter(byte[] data, int len, int verse, boolean exact, Vector words) {
        int n = words.size();
        // Byte 0 is the first record's leading zero, and end lands on the next record's zero byte;
        // a record at 1 with length byte 20 gives end 23.
        for (int pos = 1, end; pos < len; pos = end) {
            end = pos + 2 + X.unsigned(data[pos + 2]);
            // Records below the requested verse are passed over, which with verse > 0 includes
            // verse-0 records.
            if (X.unsigned(data[pos + 1]) < verse) continue;
            int i = 0;
            // Each id list may occur anywhere in the record, in any order; i stops at the first
            // list not found.
            if (!exact) {
                while (i < n && search_word(data, pos + 3, end, words.elementAt(i)) != 0) ++i;
            }
            else {
                // Each place the first word ends, the next words must follow word by word.
                for (int at = pos + 3, next; i < n && at < end
                         && (at = search_word(data, at, end, words.elementAt(0))) != 0; ) {
                    // i restarts at 1 for each occurrence of the first word; markup between words
                    // is skipped, but any other word breaks the chain and the outer loop resumes
                    // just past that occurrence.
                    for (i = 1, next = at; i < n && (next = skip_markup(data, next, end)) < end
                             && (next = match_word(data, next, words.elementAt(i))) != 0; ) ++i;
                }
            }
            // With an empty words vector n is 0, so the first record at or after verse is
            // returned.
            if (i == n) return(pos);
        }
        return(-1);
    }

    /**
     * Returns the offset of the first word code from pos on that is not a markup word (an entry
     * starting with '_', such as a note link), or endpos.
     */
    private int skip_markup(byte[] data, int pos, int endpos) {
        // wordcount is dict1's size in offset-table bytes; wordno here is a table position (word k
        // at 2k), the form wordStart expects.
        int wordcount = db_dict1_count * 2, wordno, next;
        while (pos < endpos) {
            int code = X.unsigned(data[pos]) << 8;
            next = pos + 1;
            if (code < FIRSTWORDCODE) wordno = (code >> 8) << 1;
            else {
                if (code == 0xff00 && filever > 0) code = (X.unsigned(data[next++]) << 8) + FIRSTWORDCODE;
                wordno = ((code | X.unsigned(data[next++])) - WORDCODEBIAS) << 1;
            }
            // The entry's first character decides; positions above wordcount are looked up in
            // dict2 at wordno - wordcount.
            if (wordno <= wordcount ? db_dict1[wordStart(db_dict1, wordno)] != '_'
                : db_dict2[wordStart(db_dict2, wordno - wordcount)] != '_') break;
            // pos advances only past markup, so the result points at the non-markup word itself,
            // ready for match_word.
            pos = next;
        }
        return(pos);
    }

    /**
     * Maps the listed accented Latin letters, either case, to an unaccented upper-case letter; æ
     * and Æ give 'A', œ gives 'O', and any other char is returned unchanged.
     */
    static char strip_accent(char accent_c) {
        switch(accent_c) {
          case 'À':
          case 'Á':
          case 'Â':
          case 'Ã':
          case 'Ä':
          case 'Å':
          case 'à':
          case 'á':
          case 'â':
          case 'ã':
          case 'ä':
          case 'å':
          case 'Æ':
          case 'æ':
          case 'ā':
          case 'Ă':
          case 'ă':
            accent_c = 'A';
            break;
          case 'Ç':
          case 'ç':
          case 'ć':
          case 'Č':
          case 'č':
            accent_c = 'C';
            break;
          case 'È':
          case 'É':
          case 'Ê':
          case 'Ë':
          case 'è':
          case 'é':
          case 'ê':
          case 'ë':
          case 'ē':
          case 'ĕ':
          case 'ě':
            accent_c = 'E';
            break;
          case 'ğ':
            accent_c = 'G';
            break;
          case 'Ì':
          case 'Í':
          case 'Î':
          case 'Ï':
          case 'ì':
          case 'í':
          case 'î':
          case 'ï':
          case 'ī':
          case 'ĭ':
            accent_c = 'I';
            break;
          case 'Ð':
          case 'ð':
            accent_c = 'D';
            break;
          case 'Ł':
          case 'ł':
            accent_c = 'L';
            break;
          case 'Ñ':
          case 'ñ':
          case 'ń':
          case 'ň':
          case 'ŋ':
            accent_c = 'N';
            break;
          case 'Ò':
          case 'Ó':
          case 'Ô':
          case 'Õ':
          case 'Ö':
          case 'ò':
          case 'ó':
          case 'ô':
          case 'õ':
          case 'ö':
          case 'Ō':
          case 'ō':
          case 'ŏ':
          case 'ő':
          case 'œ':
            accent_c = 'O';
            break;
          case 'ř':
            accent_c = 'R';
            break;
          case 'ś':
          case 'ş':
          case 'š':
            accent_c = 'S';
            break;
          case 'ţ':
            accent_c = 'T';
            break;
          case 'Ù':
          case 'Ú':
          case 'Û':
          case 'Ü':
          case 'ù':
          case 'ú':
          case 'û':
          case 'ü':
          case 'ū':
          case 'ŭ':
            accent_c = 'U';
            break;
          case 'Ý':
          case 'ý':
          case 'ÿ':
            accent_c = 'Y';
            break;
          case 'Ž':
          case 'ž':
          case 'ź':
            accent_c = 'Z';
            break;
        }
        return(accent_c);
    }

    /**
     * Reads an entry's start offset at position at and the next entry's start as its end (16-bit
     * big-endian, or 32-bit at at*2 with int32dict), points dictwin there and copies its chars
     * into word, which must be long enough for the entry (add_search_word passes 64).
     */
    private int extract_word(byte[] dict, StringWindow dictwin, int at, char[] word) {
        int start, end;
        if (int32dict) {
            at = at << 1;
            start = X.readInt(dict, at);
            end = X.readInt(dict, at + 4);
        }
        else {
            start = (X.unsigned(dict[at]) << 8) | X.unsigned(dict[at + 1]);
            at += 2;
            end = (X.unsigned(dict[at]) << 8) | X.unsigned(dict[at + 1]);
        }
        dictwin.setWindow(start, end - start);
        int wordlen = dictwin.length();
        for (int i = 0; i < wordlen; ++i) {
            word[i] = dictwin.charAt(i);
        }
        return(wordlen);
    }

    /**
     * Compares the first biaslen chars of a dictionary word, folded the way add_search_word folds
     * the search term, with the already folded bias; returns -1, 0 or 1 at the first difference.
     */
    private int dict_cmp(char[] words, char[] bias, int biaslen) {
        char wordch, biasch;

        for (int i=0; i<biaslen; ++i) {
            wordch = words[i];
            // Only chars above 'z' go through accent stripping; ASCII letters are just upper-cased
            // on the next line.
            if (wordch > 'z') wordch = strip_accent(Character.toLowerCase(wordch));
            if (Character.isLowerCase(wordch)) wordch = Character.toUpperCase(wordch);
            biasch = bias[i];
            if (wordch < biasch) return(-1);
            if (wordch > biasch) return(1);
        }
        return(0);
    }

    /**
     * Scans every entry of both dictionaries and collects the ids of those equal to word after
     * folding, so "jesus" also finds JESUS and Jésus. The id vector is appended even when empty,
     * keeping search_words aligned with the words entered, and the result says whether any id was
     * found. word must be non-empty because cmpword[0] is read.
     */
    public boolean add_search_word(String word, Vector search_words) {
        int wordno, wordlen, searchlen;
        char[] cmpword;
        Vector<Integer> ids = new Vector<Integer>(4);
        char[] extract = new char[64];

        cmpword = word.toCharArray();
        searchlen = word.length();
        for (int i=0; i<searchlen; ++i) {
            if (cmpword[i] > 'z') cmpword[i] = strip_accent(Character.toLowerCase(cmpword[i]));
            if (Character.isLowerCase(cmpword[i])) cmpword[i] = Character.toUpperCase(cmpword[i]);
        }

        char firstc = cmpword[0];
        // Position 2 holds word 1's start offset: entry i (from 0) starts at 2 + 2i and gets id i
        // + 1.
        wordno = 2;
        int max = db_dict1_count;
        for (int i=0; i<max; ++i) {
            wordlen = extract_word(db_dict1, db_dict_win1, wordno, extract);
            // The length test rules out prefix matches, since dict_cmp compares only wordlen
            // chars.
            if (searchlen == wordlen && dict_cmp(extract, cmpword, wordlen) == 0) {
                ids.addElement(new Integer(i+1));
            }
            wordno += 2;
        }

        if (db_dict2 != null) {
            // dict2's entry count is stored big-endian in its first two bytes.
            max = (X.unsigned(db_dict2[0]) << 8) | X.unsigned(db_dict2[1]);
            wordno = 2;
            for (int i=0; i<max; ++i) {
                wordlen = extract_word(db_dict2, db_dict_win2, wordno, extract);
                if (searchlen == wordlen && dict_cmp(extract, cmpword, wordlen) == 0) {
                    // dict2 ids continue after dict1's, matching the numbering of search_word and
                    // the wordno - wordcount split in the decoders.
                    ids.addElement(new Integer(db_dict1_count+1+i));
                }
                wordno += 2;
            }
        }
        search_words.addElement(ids);
        return ids.size() > 0 ? true : false;
    }

    /**
     * Returns the start offset stored at table position wordno: big-endian 16-bit, so bytes 0x01
     * 0x2C give 300, or with int32dict at twice the position since entries are 4 bytes. The sign
     * fixes map Java's signed bytes to 0..255; entry k's length is the value at 2k + 2 minus the
     * value at 2k.
     */
    private int wordStart(byte[] dict, int wordno) {
    	int r;
    	if (!int32dict) {
    		r = dict[wordno];
    		if (r < 0) r = 256 + r;
    		r = (r << 8);
    		int lo = dict[wordno + 1];
    		if (lo < 0) lo = 256 + lo;
    		r |= lo;
    	}
    	else {
    		wordno = wordno << 1;
    		r = X.readInt(dict, wordno);
    	}
    	return r;
    }

    /**
     * Decodes verses startverse..endverse into plain strings, one per record. A record is a zero
     * byte, a verse byte, a byte counting from itself to the next record's zero byte, and then
     * word codes. The terminating zero doubles as the next record's leading byte, and the caller's
     * pos is one byte before the first record.
     */
    public XListString uncompress(byte[] data, int pos, int max,
                                  int startverse, int endverse, int maxlen) {
        int code, wordno;
        // Capacity is only a size hint; verse-0 records also add strings.
        XListString verses = new XListString(endverse - startverse + 1);

        // Moves pos onto the first record's zero byte, so pos + 1 is its verse byte and pos + 2
        // its length byte.
        ++pos;
        // Adding the length byte at pos + 2 lands on the next zero byte; an empty list returns if
        // data ends before startverse.
        while (X.unsigned(data[pos + 1]) < startverse) {
            pos += 2;
            if (pos >= max) return(verses);
            pos += X.unsigned(data[pos]);
        }
        
        int skip,nextword;
        if (stripper == null)
        	stripper = new RtfStripper();
        // reset clears the stripper's depth and returns false, so stripping starts off.
        boolean strip = stripper.reset();
        int wordcount = db_dict1_count * 2;	// in dict file
        // skip and strip persist across records, so a hidden span can run on into the next verse.
        skip = 0;
        int endpos, wordlen;
        char ch;
        int i = startverse;
        while (i <= endverse) {
            if (pos >= max) break;
            buf.setLength(0);
            // A verse number such as "3 " is written only for verses 1..254 with no length cap;
            // verse 0, 255 and capped calls get a single space.
            if (X.unsigned(data[pos + 1]) < 255) {
            	if (data[pos + 1] == 0 || maxlen != NO_MAX_LEN) {
            		buf.append(' ');
            	}
            	else {
            		buf.append(X.unsigned(data[pos + 1]));
            		buf.append(' ');
            	}
            }
            else
            	buf.append(' ');
            pos += 3;
            code = X.unsigned(data[pos]) << 8;
            boolean nospace = true;
            while (code > 255) {
                if (code < FIRSTWORDCODE) {	// 0 - 203
                    wordno = (code >> 8) << 1;
                    pos += 1;
                }
                else {						// 0xcc00 - 0xffff
                    if (code == 0xff00 && filever > 0) {
                        ++pos;
                        code = (X.unsigned(data[pos]) << 8) + FIRSTWORDCODE;
                    }
                    code = code | X.unsigned(data[pos + 1]);
                    pos += 2;
                    wordno = (code - WORDCODEBIAS) << 1;
                }
                
                // With db_dict1_count 1000, wordcount is 2000, so wordno 2400 reads dict2 at
                // position 400, entry 200.
                if (wordno <= wordcount) {
                	nextword = wordStart(db_dict1, wordno);
                	wordlen = wordStart(db_dict1, wordno + 2) - nextword;
                    ch = (char) db_dict1[nextword];
                }
                else {
                	nextword = wordStart(db_dict2, wordno - wordcount);
                	wordlen = wordStart(db_dict2, wordno - wordcount + 2) - nextword;
                	ch = (char) db_dict2[nextword];
                }
                // Overflowing maxlen drops the word and, by setting pos to max, ends this verse
                // and the whole call; the truncated verse is still added.
                if (buf.length() + wordlen + 1 >= maxlen) {
                    pos = max;
                    break;
                }
                StringWindow win;
                if (wordno <= wordcount)
                	win = db_dict_win1;
                else
                	win = db_dict_win2;
				byte[] raw = win.Raw();
				// While a skip bit is set or a field result is being stripped, only markup words
				// are read, to find where the span ends; text is dropped.
				if (skip != 0 || strip) {
                	if (ch == '_') {		// markup word
                        // Byte 27 (ESC) after '_' marks a show/hide toggle whose type is the next
                        // byte; other markup is RTF, passed to the stripper to track field depth.
                        if (raw[nextword + 1] == 27)
                            skip = update_skip(skip, raw[nextword + 2]);
                        else
                        	strip = stripper.update(raw, nextword, wordlen);
                	}
                }
                else if (ch != '\b') {
                    // Reached only for entries not starting with '\b'; those write nothing and
                    // make the next word attach without a space. A space goes before a word
                    // starting with a letter, digit, '(', '`' or '[' unless the previous word set
                    // nospace.
                    if (!nospace && (('a' <= ch && ch <= 'z') ||
                                     ('A' <= ch && ch <= 'Z') ||
                                     ('0' <= ch && ch <= '9') ||
                                     ch == '(' ||
                                     ch == '`' ||
                                     ch == '[')) {
                        buf.append(' ');
                    }
                    endpos = buf.length();
					// When buf already ends in a space, a word starting with a space loses that
					// char to avoid a double space.
					if (ch == ' ' && endpos > 0 && buf.charAt(endpos - 1) == ' ') {
						win.setWindow(nextword + 1, wordlen - 1);	// strip leading space
						win.appendTo(buf);
						nospace = true;
					}
					else if (ch == '_') {
                        if (raw[nextword + 1] == 27)
                            skip = update_skip(skip, raw[nextword + 2]);
                        else
                        	strip = stripper.update(raw, nextword, wordlen);
						if (endpos > 0 && buf.charAt(endpos - 1) == ' ')	// hold space for strongs/parsing
							nospace = true;
						else
							nospace = false;
					}
					else {
						win.setWindow(nextword, wordlen);
						win.appendTo(buf);
						// After a word starting with an opening bracket, quote, dash or space, the
						// next word attaches directly.
						if (ch == '(' || ch == '`' || ch == '"' || ch == '-' || ch == '[' || ch == ' ')
							nospace = true;
						else
							nospace = false;
					}
				}
				else
					nospace = true;
				if (pos >= max) break;
				code = X.unsigned(data[pos]) << 8;
			}
			// One string is added per record, verse-0 records included.
			verses.addElement(buf.toString());
			// Verse-0 records leave i unchanged, so they are decoded inside the range; a next
			// verse above endverse ends the loop before it is decoded.
			if ((pos + 1) < max && data[pos + 1] != 0)
				i = X.unsigned(data[pos + 1]);
		}
		return(verses);
	}

	/**
	 * Follows the record chain from pos 1 by length bytes and returns the largest verse byte, or 0
	 * when len is 1 or less.
	 */
	int max_verse(byte[] data, int len) {
		int pos, verse, max;

		pos = 1;
		max = 0;
		while (pos < len) {
			verse = X.unsigned(data[pos + 1]);
			if (verse > max) max = verse;
			pos += 2;
			if (pos >= len) break;
			pos += X.unsigned(data[pos]);
		}
		return(max);
	}
	
	/**
	 * Bit 1 toggles at each 'g' marker while showParsing is false, bit 2 at each 's' marker while
	 * showStrongs is false; an opening and a closing marker cancel out, and with both spans open
	 * skip is 3.
	 */
	private int update_skip(int skip, byte type) {
        if (type == 'g' && !showParsing) {
            skip ^= 1;
        }
        else if (type == 's' && !showStrongs) {
            skip ^= 2;
        }
        return(skip);
	}
	
	/**
	 * True when s occurs in buf starting at pos; false if it would run past the end.
	 */
	private boolean bufMatch(StringBuffer buf, int pos, String s) {
		int len = s.length();
		
		for (int i=0; i<len; ++i)
			if (pos >= buf.length() || buf.charAt(pos++) != s.charAt(i)) return false;
		return true;
	}
	
	/**
	 * Removes each \cf1 control word not followed by a digit, so \cf10 and longer stay; with a
	 * space both before and after it, 5 chars go so no double space is left. The i + 4 < length
	 * test makes charAt(i + 4) safe, and space records whether the char before i was a space.
	 */
	private void stripRed(StringBuffer buf) {
		boolean space = false;
		char ch;
		
		for (int i=0; i<buf.length(); ++i) {
			ch = buf.charAt(i);
			if (ch == '\\' && (i + 4) < buf.length() && bufMatch(buf, i, "\\cf1")) {
				if (!Character.isDigit(buf.charAt(i + 4))) {
					if (space && buf.charAt(i + 4) == ' ')
						buf.delete(i, i + 5);
					else
						buf.delete(i, i + 4);
				}
			}
			if (ch == ' ')
				space = true;
			else
				space = false;
		}
	}

	public static final int FOOTNOTES_F = 1;
	public static final int NUMBERED_F = 2;
	/**
	 * Passing this as maxlen turns on verse numbers; any other maxlen is a length cap that
	 * suppresses them, and this value is still used as the cap.
	 */
	public static final int NO_MAX_LEN = 262143;
	
	/**
	 * Builds one RTF string for verses startverse..endverse of chap. FOOTNOTES_F gives lettered
	 * labels, or numbered ones with NUMBERED_F; otherwise verse numbers and highlights are
	 * written. An exception is logged and the partial text is returned.
	 */
	public String uncompress_rich(byte[] data, int max, int startverse, int endverse,
			int maxlen, int chap, int flags) {
		int code, wordno;
		char ch;
		boolean footnotes, numbered;
		
		if ((flags & BibleEngine.FOOTNOTES_F) != 0)
			footnotes = true;
		else
			footnotes = false;

		if ((flags & BibleEngine.NUMBERED_F) != 0)
			numbered = true;
		else
			numbered = false;

		int pos = 1;
		int startpos = 0;
		// startpos marks the first of an unbroken run of verse-0 records before startverse and is
		// cleared by any nonzero verse. For records 0,0,1,0,3 with startverse 3, decoding starts at
		// the last 0.
		while (X.unsigned(data[pos + 1]) < startverse) {
			// A nonzero verse breaks the run of verse-0 records, so only a run directly before the
			// first wanted verse is kept.
			if (data[pos + 1] != 0)
				startpos = 0;
			else if (startpos == 0)
				startpos = pos;
			pos += 2;
			// Returns "" when the data ends before startverse.
			if (pos >= max) return("");
			pos += X.unsigned(data[pos]);
		}
		// Without a preceding verse-0 run, decoding starts at the first wanted record.
		if (startpos == 0) startpos = pos;
		
		int wordcount = db_dict1_count * 2;	// in dict file
		int skip = 0;
		int next_highlight = -1;
		int stop_highlight = -1;
		// Highlights are looked up only for normal text, not footnotes; next_highlight and
		// stop_highlight are compared with verse numbers below.
		if (!footnotes) {
			/* check for highlighted verses */
			BibleUtil.init_note_iter();
			next_highlight = BibleUtil.next_highlight_note(chap, startverse);
			stop_highlight = BibleUtil.get_highlight_end(chap);
			// The highlighter is created once and reused; reset marks it idle.
			if (highlighter == null) highlighter = new RtfHighlighter();
			highlighter.reset();
		}
		// verse 0 forces a label for the first record.
		int verse = 0;
		/* Start at the run of verse-0 entries directly preceding the first verse */
		pos = startpos;
		int nextword, wordlen;
		int i = startverse;
		try {
  			// buf is the same field uncompress uses, so each call overwrites the previous text.
  			buf.setLength(0);
			while (i <= endverse) {
				if (pos >= max) break;
				// A run of records with the same nonzero verse gets one label; each verse-0 record
				// gets its own.
				if (verse == 0 || verse != X.unsigned(data[pos + 1])) {
					// Inline notes of the verse just finished go in before the next label; the
					// first call passes verse 0.
					BibleUtil.inline_notes(chap, verse, buf);
					verse = X.unsigned(data[pos + 1]);
					// The highlighter is told the color so later closing groups can restore it.
					if (verse == next_highlight) {
						code = BibleUtil.get_highlight_color();
						highlighter.highlight(code);
						buf.append("\\cb");
						buf.append(code);
						buf.append(' ');
					}
					if (!footnotes) {
						// With filever 0 this opens a bold italic group that is closed after the
						// record.
						if (verse == 0 || maxlen != BibleEngine.NO_MAX_LEN) {
							if (filever == 0) {
								buf.append("{\\b\\i ");
							}
							else {
								buf.append(" ");
							}
						}
						else {
							if (paragraphMode) {
								if (verse > 1) buf.append(' ');
							}
							else
								buf.append('\n');
							// Verse numbers go in bold with color 3, each on a new line unless
							// paragraphMode, where verses after the first get one space.
							buf.append("{\\b\\cf3 {\\xe ").append(verse).append("}} ");
						}
					}
					else if (!numbered) {
						// 96 + verse turns verse 1 into 'a' and 2 into 'b'; labels after the first
						// start on a new line.
						if (verse > 1)
							buf.append("\n{\\b {\\xe ").append((char)(96 + verse)).append("}} ");
						else
							buf.append("{\\b {\\xe ").append((char)(96 + verse)).append("}} ");
					}
					else {
						if (verse > 1)
							buf.append("\n{\\b {\\xe ").append(verse).append("}} ");
						else
							buf.append("{\\b {\\xe ").append(verse).append("}} ");
					}
				}
				pos += 3;
				code = X.unsigned(data[pos]) << 8;
				boolean nospace = true;
				while (code > 255) {
					if (code < FIRSTWORDCODE) {
						wordno = (code >> 8) << 1;
						pos += 1;
					}
					else {
						if (code == 0xff00 && filever > 0) {
							++pos;
							code = (X.unsigned(data[pos]) << 8) + FIRSTWORDCODE;
						}
						code = code | X.unsigned(data[pos + 1]);
						pos += 2;
						wordno = (code - WORDCODEBIAS) << 1;
					}

	                if (wordno <= wordcount) {
	                	nextword = wordStart(db_dict1, wordno);
	                	wordlen = wordStart(db_dict1, wordno + 2) - nextword;
	                	ch = (char) db_dict1[nextword];
	                }
	                else {
	                	nextword = wordStart(db_dict2, wordno - wordcount);
	                	wordlen =  wordStart(db_dict2, wordno - wordcount + 2) - nextword;
	                	ch = (char) db_dict2[nextword];
	                }
					// As in uncompress, the length cap ends the whole call.
					if (buf.length() + wordlen + 1 >= maxlen) {
						pos = max;
						break;
					}
					StringWindow win;
	                if (wordno <= wordcount)
	                	win = db_dict_win1;
	                else
	                	win = db_dict_win2;
					byte[] raw = win.Raw();
					// In skip mode only ESC toggles are read, so hidden text and any RTF markup
					// inside it are dropped.
					if (skip != 0) {
						if (ch == '_' && raw[nextword + 1] == 27) {
							skip = update_skip(skip, raw[nextword + 2]);
						}
					}
					else if (ch == '\b') {
						nospace = true;
					}
					else {
						if (!nospace && (('a' <= ch && ch <= 'z') ||
								('A' <= ch && ch <= 'Z') ||
								('0' <= ch && ch <= '9') ||
								ch == '(' ||
								ch == '`' ||
								ch == '[')) {
							buf.append(' ');
						}
						if (ch == '(' || ch == '`' || ch == '"' || ch == '-' || ch == '[' || ch == ' ')
							nospace = true;
						else
							nospace = false;
						// A word whose first char is \, { or } gets a backslash so it is written
						// as text; only the first char is checked.
						if (ch == '\\' || ch == '{' || ch == '}') buf.append('\\');
						// The '_' prefix, and for toggles the ESC and type bytes too, are cut off;
						// the rest of a markup entry goes out as raw RTF.
						if (ch == '_') {
							if (raw[nextword + 1] == 27) {
								skip = update_skip(skip, raw[nextword + 2]);
								// When a hidden span begins, a trailing space is dropped so hiding
								// leaves no double space.
								if (skip != 0 && buf.length() > 0 && buf.charAt(buf.length() - 1) == ' ')
									buf.deleteCharAt(buf.length() - 1);
								nextword += 3;
								wordlen -= 3;
							}
							else {
								++nextword;
								--wordlen;
							}
						}
						if (skip == 0) {
							win.setWindow(nextword, wordlen);
							win.appendTo(buf);
							// Markup inside a highlight may close groups that carried \cb; the
							// highlighter says when to send the color again.
							if (ch == '_' && !footnotes && !highlighter.idle) {
								if (highlighter.markup(win.Raw(), nextword, wordlen)) {
									buf.append("\\cb");
									buf.append(highlighter.color);
									buf.append(' ');
								}
							}
						}
					}
					if (pos >= max) break;
					code = X.unsigned(data[pos]) << 8;
				}
				// The highlight ends after its last verse's record, and the next one is looked up
				// from verse + 1.
				if (verse == stop_highlight) {
					next_highlight = BibleUtil.next_highlight_note(chap, verse + 1);
					stop_highlight = BibleUtil.get_highlight_end(chap);
					highlighter.stop();
					buf.append("\\cb17 ");
				}
				// Closes the "{\b\i " group opened for a verse-0 heading, or for a length-limited
				// verse once its last record is done.
				if (filever == 0 && (verse == 0 || (maxlen != BibleEngine.NO_MAX_LEN && !footnotes
						&& ((pos + 1) >= max || X.unsigned(data[pos + 1]) != verse)))) buf.append("}\n");
				// Same verse stepping as in uncompress: verse-0 records do not move i.
				if ((pos + 1) < max && data[pos + 1] != 0)
					i = X.unsigned(data[pos + 1]);
			}
			// Adds the notes of the last decoded verse.
			BibleUtil.inline_notes(chap, verse, buf);
		} catch (Exception ex) { Log.d("exception", String.valueOf(pos)); }
		// With redLetter off, \cf1 color switches are removed from the finished text.
		if (!redLetter) stripRed(buf);
		return buf.toString();
	}

	/**
	 * Tracks brace depth of markup emitted during a highlight: level is the current depth, base
	 * the lowest depth since it began, on is true while it runs, and idle is true when nothing is
	 * pending.
	 */
	public final class RtfHighlighter {
		private boolean on;
		private int level;
		private int base;
		public boolean idle;
		public int color;

		public void reset() {
			idle = true;
		}

		public void highlight(int code) {
			if (idle) {
				// Depths are counted from the point the highlight began.
				base = level = 0;
				idle = false;
			}
			on = true;
			color = code;
		}

		/**
		 * If stopped inside a group opened during the highlight, color becomes 8 and it stays
		 * active, so closing that group makes uncompress_rich send \cb8.
		 */
		public void stop() {
			if (on) {
				on = false;
				if (level > base)
					color = 8;
				else
					idle = true;
			}
		}

		/**
		 * Returns true when closing braces call for the color to be sent again. Trace: highlight
		 * at depth 0, "{" makes level 1, stop sets color 8, then "}" drops to 0 with on false, so
		 * it goes idle and returns true.
		 */
		public boolean markup(byte[] dict, int pos, int len) {
			int lvl = level;
			char ch;
			int stop = pos + len;
			for (int i = pos; i < stop; ) {
				ch = (char) dict[i++];
				if (ch == '{')
					++lvl;
				else if (ch == '}')
					--lvl;
			}
			if (lvl < level) {
				level = lvl;
				if (!on) {
					if (lvl == base) idle = true;
					return true;
				}
				if (lvl < base) {
					base = lvl;
					return true;
				}
			}
			else if (lvl > level) {
				level = lvl;
			}
			return false;
		}
	}

	/**
	 * Tracks brace depth to find the result group of an RTF field; update returns true while
	 * inside it, and uncompress drops text meanwhile.
	 */
	public final class RtfStripper {
		private int level;
		private int link;

		public boolean reset() {
			level = link = 0;
			return false;
		}

		public boolean update(byte[] dict, int pos, int len) {
			char ch;
			int stop = pos + len;
			for (int i = pos; i < stop; ) {
				ch = (char) dict[i++];
				// link remembers the depth at which \fldrslt appeared; the '}' that closes at that
				// depth clears it.
				if (ch == '\\' && len > 7 && match(dict, i, "fldrslt") == 0)
					link = level;
				else if (ch == '}') {
					if (level == link) link = 0;
					--level;
				}
				else if (ch == '{')
					++level;
			}
			// link 0 means no field is open, so a \fldrslt at depth 0 is not tracked.
			if (link > 0) return true;
			return false;
		}

		// strcmp-like helper function.  Returns 0 if the two match
		private int match(byte[] chars, int pos, String s) {
			char ch, ch2;
			int stop = pos + s.length();

			for (int i=pos; i<stop; ++i) {
				ch = (char) chars[i];
				ch2 = s.charAt(i - pos);
				if (ch < ch2) return -1;
				if (ch > ch2) return 1;
			}
			return 0;
		}
	}

	/**
	 * filever 0 selects the {\b\i} headings in uncompress_rich and disables the 0xFF escape.
	 */
	protected int filever = 0;
	protected boolean showStrongs = false;
	protected boolean showParsing = false;
	protected boolean paragraphMode = true;
	protected boolean redLetter = true;

    private RtfHighlighter highlighter;
    private RtfStripper stripper;

    /**
     * 0xCC00: lead bytes from 0xCC start two-byte codes, lower nonzero bytes are one-byte codes.
     */
    static final int FIRSTWORDCODE = 52224;
    static final int WORDCODEBIAS = (FIRSTWORDCODE - 204);
    /**
     * 204, that is 0xCC, the first lead byte of a two-byte code.
     */
    static final int NOBYTECODES = (FIRSTWORDCODE >> 8);	// first general code > 0xff
    /**
     * Entry count of dict1; words above it are in dict2, and the decoders double it to compare
     * table positions.
     */
    protected int db_dict1_count;
    protected byte[] db_dict1;
    protected byte[] db_dict2;
    /**
     * Offsets from wordStart index both the db_dict arrays and the bytes from Raw(), so each
     * window must cover its dictionary's bytes.
     */
    protected StringWindow db_dict_win1;
    protected StringWindow db_dict_win2;
    /**
     * Selects 4-byte offset-table entries instead of 2-byte ones.
     */
    protected boolean int32dict = false;

    /**
     * Output buffer shared by uncompress and uncompress_rich.
     */
    private StringBuffer buf = new StringBuffer(8000);

	/**
	 * The native calls receive the same dictionary fields and filever that the Java decoders use.
	 */
	public native int capiSearchChapter(int ver, int count1, byte[] mem1,
			byte[] mem2, boolean dword, byte[] verseData, int versesLen, int chap,
			boolean isOT);
	public native String fast_rich(int ver, int count1, byte[] mem1,
			byte[] mem2, boolean dword, byte[] verseData, int versesLen, int chap,
			int endchap, int maxlen, int maxverse, boolean footnotes);
	public native int capiSearchBegin();
	public native int capiSearchAddWord(int ver, int count1, byte[] mem1,
			byte[] mem2, boolean dword, String bias);

	public void setFilever(int ver) {
		filever = ver;
	}

	public void setOptions(boolean Strongs, boolean Parsing, boolean paraMode,
			boolean Red) {
		showStrongs = Strongs;
		showParsing = Parsing;
		paragraphMode = paraMode;
		redLetter = Red;
	}

	/**
	 * True when the native call returns nonzero.
	 */
	public boolean fast_search_begin() {
		return capiSearchBegin() != 0;
	}

	/**
	 * Stops at the first word the native call rejects with 0 and returns false; true only when
	 * every word was accepted.
	 */
	public boolean fast_add_words(XListString words) {
		for (int i = 0; i < words.size(); ++i) {
			if (capiSearchAddWord(filever, db_dict1_count, db_dict1, db_dict2,
					int32dict, words.element(i)) == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Native counterpart of search_chapter, passing the current dictionary state.
	 */
	public int fast_search_chapter(byte[] versesData, int len, int chap,
			boolean isOT) {
		return capiSearchChapter(filever, db_dict1_count, db_dict1, db_dict2,
				int32dict, versesData, len, chap, isOT);
	}
}

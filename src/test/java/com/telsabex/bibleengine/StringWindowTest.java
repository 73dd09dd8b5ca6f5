package com.telsabex.bibleengine;

import static org.junit.Assert.*;

import java.util.Vector;
import org.junit.Test;

public class StringWindowTest {
	@Test public void dictionaryWordsDecodeAsUtf8OrLatin1() {
		// two-record dictionary: [count][start offsets][end offset][text]; "Ābel" in UTF-8 is id 1,
		// "café" in Latin-1 is id 2
		BibleEngine e = new BibleEngine();
		e.db_dict1 = new byte[] { 0, 1, 0, 6, 0, 11, (byte) 0xC4, (byte) 0x80, 'b', 'e', 'l' };
		e.db_dict2 = new byte[] { 0, 1, 0, 6, 0, 10, 'c', 'a', 'f', (byte) 0xE9 };
		e.db_dict1_count = 1;
		e.db_dict_win1 = new StringWindow(e.db_dict1);
		e.db_dict_win2 = new StringWindow(e.db_dict2);

		// verse 1 holds the codes of words 1 and 2
		byte[] chapter = { 1, 0, 1, 3, 1, 2 };
		assertEquals("1 \u0100bel caf\u00e9",
			e.uncompress(chapter, 0, chapter.length, 1, 1, BibleEngine.NO_MAX_LEN).element(0));

		// a search word matches a dictionary word of as many chars, accents folded
		Vector ids = new Vector();
		assertTrue(e.add_search_word("\u0101bel", ids));
		assertTrue(e.add_search_word("CAFE", ids));
		assertEquals("[[1], [2]]", ids.toString());
	}
}

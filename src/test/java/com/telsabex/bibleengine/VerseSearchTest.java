/*
 * Runs the Java verse search on the KJV sample by calling start_verse_search once and then
 * verse_search repeatedly until it returns an empty list. hits turns each result (book, chapter,
 * verse, then a list holding the text) into one string, so a test can compare whole hit lists or
 * count them. The tests cover all-words versus exact-phrase matching and how hits run across
 * chapter and book ends within a testament or a single book.
 */
package com.telsabex.bibleengine;

import static org.junit.Assert.*;

import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Java verse search on the bundled KJV sample (no native library here). */
@RunWith(RobolectricTestRunner.class)
public class VerseSearchTest {
	AbsAndroidExt ext;

	@Before
	public void open() {
		ext = new AbsAndroidExt((XApp) RuntimeEnvironment.getApplication()) {
			protected void setCurrentTranslation(String name) {}
		};
		// init_bible_database returns 1 here when the sample opens.
		assertEquals(1, ext.init_bible_database(XMixed.New("KJV"), XMixed.New(new XListString(0))).asInt());
	}

	/** Every hit as "book chapter:verse text", up to the empty list that ends the search. */
	List<String> hits(String words, int testament, int book, int exact) {
		// Arguments: words, testament, book (-1 for the whole testament), exact-phrase flag, and
		// 0.
		ext.start_verse_search(XMixed.New(words), XMixed.New(testament), XMixed.New(book), XMixed.New(exact), XMixed.New(0));
		List<String> hits = new ArrayList<>();
		for (XListMixed r; (r = ext.verse_search().asListMixed()).size() > 0; )
			hits.add(r.element(0).asInt() + " " + r.element(1).asInt() + ":" + r.element(2).asInt() + r.element(3).asListString().element(0));
		return hits;
	}

	@Test
	public void aVerseHoldsEveryWordOrThePhrase() {
		assertEquals(10, hits("said God", 0, -1, 0).size());
		// Ten verses hold both words, but none holds them as the phrase "said God".
		assertEquals(List.of(), hits("said God", 0, -1, 1));
		// Ge 1:1 has note links after "beginning" and "God".
		assertEquals(List.of("27 1:1 In the beginning God created the heaven and the earth."), hits("beginning god created", 0, -1, 1));
		assertEquals(List.of(), hits("God unicorn", 0, -1, 0));
	}

	@Test
	public void hitsRunOnOverChaptersAndBooksToTheRangeEnd() {
		List<String> waters = hits("waters", 0, -1, 0);
		assertEquals("27 1:22 And God blessed them, saying, Be fruitful, and multiply, and fill the waters", waters.get(7));
		assertTrue(waters.get(8).startsWith("45 23:2 He maketh me"));
		assertEquals(9, waters.size());
		List<String> nt = hits("sample", 1, -1, 0);
		// Hits 27 and 28 show the search crossing from book 0 into book 1 without a break.
		assertEquals(List.of("0 28:1 This chapter is not in the sample.", "1 1:1 This chapter is not in the sample."), nt.subList(27, 29));
		assertEquals(259, nt.size());
		List<String> john = hits("sample", 1, 3, 0);
		assertEquals(List.of("3 2:1 This chapter is not in the sample.", "3 4:1 This chapter is not in the sample."), john.subList(1, 3));
		assertEquals(20, john.size());
	}
}

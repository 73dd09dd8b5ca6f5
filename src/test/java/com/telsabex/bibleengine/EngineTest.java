package com.telsabex.bibleengine;

import static org.junit.Assert.*;

import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine rules that reading rests on, on the bundled KJV sample (books: Mt 0 … Rev 26, Ge 27 … Mal 65). */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	AbsAndroidExt ext;

	@Before
	public void open() {
		ext = new AbsAndroidExt((XApp) RuntimeEnvironment.getApplication()) {
			protected void setCurrentTranslation(String name) {}
		};
		assertTrue(ext.init_bible_database(XMixed.New("KJV"), XMixed.New(new XListString(0))).asBool());
	}

	private static XMixed n(int i) {
		return XMixed.New(i);
	}

	private String verse(int book, int chapter, int verse) {
		return ext.get_verses(n(book), n(chapter), n(verse), n(verse)).asListString().element(0);
	}

	@Test
	public void wordCodesOfOneAndTwoBytes() {
		// "He", "must", "but" and "I" came early in the New Testament's dictionary (one byte each),
		// "increase" and "decrease" after its 203rd word (two bytes from 0xCC00)
		assertEquals("30 He must increase, but I must decrease.", verse(3, 3, 30));
	}

	@Test
	public void versesAndHeadings() {
		// Psalm 23: a heading (verse 0), then verses 1-6; the rich text gives the heading, the plain text leaves it out
		assertEquals(6, ext.get_chapter_length(n(45), n(23)).asInt());
		assertTrue(ext.get_rich(n(45), n(23), n(1), n(6)).asString().startsWith(
			"{\\b\\i A Psalm of David.}\n{\\b\\cf3 {\\xe 1}} The LORD is my shepherd;{\\field"));
		XListString plain = ext.get_verses(n(45), n(23), n(1), n(2)).asListString();
		assertEquals(2, plain.size());
		assertEquals("1 The LORD is my shepherd; I shall not want.", plain.element(0));
	}

	@Test
	public void bookFilesFoundFromAChapterRecord() {
		// each read opens the book file that holds the chapter; the last book of a testament runs to its file's end
		assertEquals("1 This chapter is not in the sample.", verse(26, 22, 1));
		assertEquals("36 He that believeth on the Son hath everlasting life: and he that believeth not the Son shall not see life; but the wrath of God abideth on him.", verse(3, 3, 36));
		assertEquals("1 This chapter is not in the sample.", verse(65, 4, 1));
		assertEquals("6 Surely goodness and mercy shall follow me all the days of my life: and I will dwell in the house of the LORD for ever.", verse(45, 23, 6));
		assertEquals("1 In the beginning God created the heaven and the earth.", verse(27, 1, 1));
	}

	@Test
	public void footnotesAndCrossReferences() {
		// numbered, as there are cross references
		assertEquals("{\\b {\\xe 1}} Hebrew: pastures of tender grass.\n{\\b {\\xe 2}} Hebrew: waters of quietness.\n{\\b {\\xe 3}} Hebrew: to length of days.",
			ext.footnotes(n(45), n(23), n(1), n(6)).asString());
		// a reference to a whole chapter; without a label, every entry of the verse
		assertEquals("{\\b a} {\\field{\\*\\fldinst HYPERLINK Nu 21}{\\cf3 Nu 21}}\n",
			ext.get_cross_references(n(3), n(3), n(14), XMixed.New("")).asString());
		assertEquals("{\\b a} {\\field{\\*\\fldinst HYPERLINK Ps 80:1}{\\cf3 Ps 80:1}}",
			ext.get_cross_references(n(45), n(23), n(1), XMixed.New("a")).asString());
	}
}

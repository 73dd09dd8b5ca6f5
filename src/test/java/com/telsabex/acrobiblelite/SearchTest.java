package com.telsabex.acrobiblelite;

import static android.os.Looper.getMainLooper;
import static com.telsabex.acrobiblelite.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 10-15: searching the bundled KJV sample from the home page. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/** Types words into the focused field with this id, as a user does. */
	static void type(int id, String words) {
		field(id).requestFocus();
		((EditText) field(id)).setText(words);
	}

	/** The app started, its first-use rights page accepted and Search Verses opened with words typed. */
	static acrobiblelite searchPage(String words) {
		acrobiblelite g = home();
		tap(34);
		type(4, words);
		return g;
	}

	/** Taps a scope and lets the results page run its search (its idler starts after a second). */
	static void search(int scope) {
		tap(scope);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void searchesATestamentForAllWordsOrThePhrase() {
		acrobiblelite g = searchPage("son only begotten");
		search(13);	// » New Testament
		assertEquals("{Jn 3:16} {Jn 3:18}", g.searchresults.asString());
		key(KeyEvent.KEYCODE_BACK);
		tap(23);	// Exact Phrase
		search(13);
		assertTrue(page() instanceof searchResults);
		assertEquals(0, g.searchresults.size());
		key(KeyEvent.KEYCODE_BACK);
		type(4, "the beginning God");
		tap(23);
		search(15);	// » Old Testament, Ge 1:1 with links after "beginning" and "God"
		assertEquals("{Ge 1:1}", g.searchresults.asString());
		assertEquals(" In the beginning God created the heaven and the earth.", g.searchContext.element(0));
	}

	@Test
	public void searchesOneBook() {
		acrobiblelite g = searchPage("waters");
		tap(19);	// » Old Testament Book
		search(5);	// Genesis, not Ps 23:2
		assertEquals(8, g.searchresults.size());
		assertEquals("Ge 1:22", g.searchresults.element(7));
	}

	@Test
	public void moreBringsTheNextHits() {
		acrobiblelite g = searchPage("sample");
		search(13);
		assertEquals("Mt 25:1", g.searchresults.element(24));
		search(7);	// More
		assertEquals("Mt 26:1", g.searchresults.element(0));
		assertEquals(25, g.searchresults.size());
	}

	@Test
	public void aHitPreviewsCopiesAndOpensItsVerse() {
		acrobiblelite g = searchPage("loved");
		search(13);
		tap(17);	// the first hit
		assertTrue(((searchResults) page()).previewText.asString().contains("For God so loved the world"));
		tap(14);	// Copy
		ClipboardManager clip = (ClipboardManager) g.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clip.getText().toString().startsWith("16 For God so loved the world"));
		tap(16);	// Bible
		assertTrue(page() instanceof view);
		assertEquals("3 3 16", g.history.element(0).asString());
		assertEquals("3 3", g.theBook.asString() + " " + g.theChapter.asString());
	}

	@Test
	public void quickSearchFromTheReadingView() {
		acrobiblelite g = searchPage("loved");
		search(13);
		tap(17);
		tap(16);
		tap(35);	// the magnifier
		type(63, "serpent");
		search(69);	// → New Testament
		assertEquals("{Jn 3:14}", g.searchresults.asString());
	}

	@Test
	public void clearEmptiesTheSearchWords() {
		acrobiblelite g = searchPage("loved");
		tap(7);	// Clear
		assertEquals("", g.keywords);
		assertEquals("", ((EditText) field(4)).getText().toString());
	}
}

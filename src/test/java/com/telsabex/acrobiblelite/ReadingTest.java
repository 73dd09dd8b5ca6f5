/*
 * Reads through the app as a user does, with Driver.Metrics giving text a size so that the layouts
 * have room. read() is the common path: it starts at the home page, sets the List picker, taps the
 * book in readselect, then chapter() touches the chapter's cell in touchChapter's grid. The tests
 * then check the view page's title, its RTF text in currentText, moves between chapters by menu,
 * key and fling, the versebar, translations, the rights and preface pages, and the popups that
 * links raise through the rtfurl signal.
 */
package com.telsabex.acrobiblelite;

import static com.telsabex.acrobiblelite.Driver.*;
import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The reading jobs, each from the home page, on the bundled KJV sample. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Driver.Metrics.class)
public class ReadingTest {
	/** Home page → Read → the List picker → a book → its chapters → a chapter. */
	static view read(String book, int chapter) {
		acrobiblelite g = home();
		// "List", as Settings sets it
		g.navStyle = 1;
		// applySettings makes the new style take effect, so field 22 opens readselect and not the
		// Honeycomb.
		g.applySettings();
		tap(22);
		assertTrue(page() instanceof readselect);
		// the New Testament's column, or the Old's
		tap(g.displayName.search(book) < 27 ? 9 : 8, book);
		return chapter(chapter);
	}

	/** Taps the chapter's cell in the grid of chapters. */
	private static view chapter(int n) {
		touchChapter p = (touchChapter) page();
		draw();
		// The cell sits (n-1)%rowCount columns across and (n-1)/rowCount rows down, 1 px in from
		// its corner. With rowCount 5, chapter 3 is column 2 of row 0, at x = 2*colWidth+1 and y =
		// 1.
		touch(4, (n - 1) % p.rowCount * p.colWidth + 1, (n - 1) / p.rowCount * p.rowHeight + 1);
		return (view) page();
	}

	private static String title() {
		// Field 6 is the view page's title, such as "John 3".
		return ((TextView) field(6)).getText().toString();
	}

	private static boolean shown(String layer) {
		// Only the layer's own visibility is read, not that of its parents.
		return page().getTagged(layer).getVisibility() == View.VISIBLE;
	}

	/** A sideways fling over the text. */
	private static void fling(int from, int to) {
		View v = field(12);
		// A 200 px sideways move in 40 ms at y 100. The tests move right to left for the next
		// chapter and left to right for the previous one.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 100, 0));
		idle();
	}

	/** What the text field raises when a link in it is tapped. */
	private static void link(String url) {
		// Signals the page directly, so the text field need not lay out a link to be touched.
		page().xsignal("rtfurl", url);
		idle();
	}

	@Test
	public void readsGenesis1AndJohn3() {
		view v = read("Genesis", 1);
		assertEquals("Genesis 1", title());
		// In currentText each verse number is bold, in colour 3, inside an \xe group.
		assertTrue(v.currentText.contains("{\\b\\cf3 {\\xe 31}} And God saw every thing that he had made, and, behold, it was very good."));
		// Field 33 goes back to the home page, and 22 opens readselect again with the List style
		// still set.
		tap(33);
		tap(22);
		tap(9, "John");
		v = chapter(3);
		assertEquals("John 3", title());
		assertTrue(v.currentText.contains("For God so loved the world, that he gave his only begotten"));
	}

	@Test
	public void nextAndPreviousChapter() {
		read("Ruth", 4);
		// the last chapter of an Old Testament book goes on to the next book
		menu(1);
		assertEquals("1 Samuel 1", title());
		menu(2);
		assertEquals("Ruth 4", title());
		// The arrow keys move between chapters just as the menu does.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("1 Samuel 1", title());
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("Ruth 4", title());
		fling(250, 50);
		assertEquals("1 Samuel 1", title());
		fling(50, 250);
		assertEquals("Ruth 4", title());
	}

	@Test
	public void changesChapterFromTheTitle() {
		read("Genesis", 1);
		// Tapping the title opens the chapter grid of the same book.
		tap(6);
		assertTrue(page() instanceof touchChapter);
		chapter(3);
		assertEquals("Genesis 3", title());
	}

	@Test
	public void versebarJumpsToAVerse() {
		acrobiblelite g = read("Genesis", 1).main;
		assertTrue(shown("versebar"));
		draw();
		assertEquals(0, field(12).getScrollY());
		// The touch lands 20/inc - 1 rows down, 1 px into that row. With inc 2 that is row 9, at y
		// = 9*rowH+1. The touch hides the versebar and scrolls the text down from its top.
		touch(28, 0, (20 / g.versebar.inc - 1) * g.versebar.rowH + 1);
		assertFalse(shown("versebar"));
		assertTrue(field(12).getScrollY() > 0);
	}

	@Test
	public void goesHomeAndBacksOutOfReading() {
		read("Genesis", 1);
		// Back closes the versebar first, then leaves for the book list
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(page() instanceof view);
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(page() instanceof readselect);
		tap(8, "Exodus");
		chapter(2);
		tap(33);
		assertTrue(page() instanceof main);
	}

	@Test
	public void changesTranslation() throws Exception {
		acrobiblelite g = read("John", 3).main;
		tap(9);
		assertTrue(page() instanceof changeVersion);
		// a translation copied into the user folder shows after Refresh
		Files.write(Paths.get(g.acropath, "webnt.pdb"), new byte[0]);
		// After field 5 the empty webnt.pdb is listed. field() throws unless a row of list 6 shows
		// WEB, so the next line is itself the check.
		tap(5);
		field(6, "WEB");
		// Picking a translation keeps the chapter being read.
		tap(6, "KJV");
		assertEquals("KJV", g.lastVer.asString());
		assertEquals("John 3", title());
		assertTrue(((view) page()).currentText.contains("For God so loved the world"));
	}

	@Test
	public void showsBibleRightsFirstAndFromTheMenu() {
		start();
		assertTrue(page() instanceof rightsKJV);
		tap(7);
		assertTrue(page() instanceof main);
		// Menu item 3 shows the rights again, and field 7 leaves them as it did on the first
		// start.
		menu(3);
		assertTrue(page() instanceof rightsKJV);
		tap(7);
		assertTrue(page() instanceof main);
	}

	@Test
	public void showsThePreface() {
		home();
		menu(4);
		assertTrue(((preface) page()).preface.contains("This sample holds three chapters of it in full"));
		tap(5);
		assertTrue(page() instanceof main);
	}

	@Test
	public void opensFootnotesAndCrossReferences() {
		view v = read("John", 3);
		assertTrue(v.currentText.contains("HYPERLINK f?2}") && v.currentText.contains("HYPERLINK x?16b}"));
		// Any footnote link opens the whole chapter's footnotes in the notification layer, here
		// notes 1 and 2.
		link("f?2");
		assertTrue(shown("notification"));
		assertEquals("{\\b Footnotes:}\n{\\b {\\xe 1}} Or, from above. Greek anothen.\n{\\b {\\xe 2}} Greek monogenes, only, one of a kind.", v.popupRtf.asString());
		tap(43);
		assertFalse(shown("notification"));
		link("x?16b");
		// A cross-reference letter lists its verses, each as its own HYPERLINK.
		assertEquals("{\\b b} {\\field{\\*\\fldinst HYPERLINK Jn 3:15}{\\cf3 Jn 3:15}} {\\field{\\*\\fldinst HYPERLINK Jn 3:36}{\\cf3 Jn 3:36}}", v.popupRtf.asString());
		// The next chapter has no footnotes, and a link to one says so.
		menu(1);
		v = (view) page();
		link("f?1");
		assertTrue(v.popupRtf.asString().contains("There are no footnotes."));
	}

	@Test
	public void previewsALinkedVerse() {
		acrobiblelite g = read("John", 3).main;
		link("x?16b");
		// A verse link opens the preview layer, with the reference in field 90.
		link("Jn 3:36");
		assertTrue(shown("preview"));
		assertEquals("Jn 3:36", ((TextView) field(90)).getText().toString());
		tap(93);
		assertFalse(shown("preview"));
		link("Jn 3:36");
		// Field 95 copies the reference and the verse text, and field 97 goes to the verse. Going
		// there adds book 3, chapter 3, verse 36 to the front of the history and scrolls the text
		// to it.
		tap(95);
		ClipboardManager clip = (ClipboardManager) g.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Jn 3:36 He that believeth on the Son hath everlasting life: and he that believeth not the Son shall not see life; but the wrath of God abideth on him.", clip.getText().toString());
		tap(97);
		assertFalse(shown("preview"));
		assertEquals("John 3", title());
		assertTrue(field(12).getScrollY() > 0);
		assertEquals("3 3 36", g.history.element(0).asString());
		// the split form, a book's short name, chapter and verse, shows that verse and the next
		link("Jn@3@16");
		tap(95);
		assertTrue(clip.getText().toString().startsWith("Jn 3:16 For God so loved the world"));
		assertTrue(clip.getText().toString().contains(" 17 For God sent not his Son"));
		link("Jn@3@16");
		tap(97);
		assertEquals("3 3 16", g.history.element(0).asString());
	}
}

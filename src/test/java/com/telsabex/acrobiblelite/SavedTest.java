/*
 * Exercises bookmarks, history, the subject index and the settings pages, mostly checking what
 * comes back after Driver.restart(), which stops and destroys the activity and then starts it from
 * the saved files. bornAgain() is the shared path from the home page to John 3:3. tapRow() clicks
 * a row to open it, while select() only moves the focus to it, as edit and delete need. said() and
 * answer() read and press the latest AlertDialog, and exitAndStart() starts again without the
 * activity's stop.
 */
package com.telsabex.acrobiblelite;

import static com.telsabex.acrobiblelite.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.telsabex.xacute.DropboxField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.Xgui;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Bookmarks, history, the subject index, settings and fonts, from the home page and across a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Driver.Metrics.class)
public class SavedTest {
	/** Home → Bookmarks Etc. → Subject Index → Salvation → Basics → "You must be born again": John 3:3. */
	private static void bornAgain() {
		tap(27);
		// Row 0 of list 9 is the Subject Index, ahead of any bookmarks.
		tapRow(9, 0);
		tapRow(5, 2);
		tapRow(5, 0);
		tapRow(5, 1);
	}

	private static void tapRow(int id, int n) {
		rows(id).get(n).performClick();
		idle();
	}

	/** A tap opens a row; a key selects it: Tab moves the focus from field to field down to the row. */
	private static void select(int id, int n) {
		View row = rows(id).get(n);
		// Tab is pressed at most 20 times, stopping once the row has the focus; assertSame fails
		// if 20 presses were not enough.
		for (int i = 0; i < 20 && act.get().getCurrentFocus() != row; i++)
			key(KeyEvent.KEYCODE_TAB);
		assertSame(row, act.get().getCurrentFocus());
	}

	/** The message of the dialog on screen. */
	private static String said() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null once that dialog has closed.
		return d.isShowing() ? shadowOf(d).getMessage().toString() : null;
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/** Exit leaves the page and the app, then ends the process (not done here): the next start has no stop before it. */
	private static void exitAndStart() {
		// Unlike restart(), no pause or stop runs, so the stop that writes state.txt is skipped
		// and the next start comes up on main.
		page().leave();
		app().leave();
		app().destroyXPage();
		app().onCreate();
		start();
	}

	private static String mark(acrobiblelite g, int i) {
		// A bookmark reads "{name} {book chapter scroll}".
		return g.bookmarks.element(i).asString();
	}

	@Test
	public void bookmarkTheChapterBeingRead() {
		acrobiblelite g = home();
		bornAgain();
		// the view scrolled to verse 3: the bookmark keeps that place
		int scroll = field(12).getScrollY();
		assertTrue(scroll > 0);
		// Field 37 opens the bookmark popup, and 88 closes it without adding anything. Field 86
		// adds a bookmark with an empty name, and 84 writes today's date into the name field 81.
		tap(37);
		tap(88);
		assertEquals(0, g.bookmarks.size());
		tap(37);
		tap(86);
		tap(37);
		tap(84);
		String date = ((TextView) field(81)).getText().toString();
		// %x is the locale's date format.
		assertEquals(X.clock_format(X.clock_seconds(), "-format", "%x"), date);
		tap(86);
		g = restart();
		assertEquals(2, g.bookmarks.size());
		// The later bookmark, the dated one, comes back first. Both keep book 3, chapter 3 and the
		// pixel scroll, not the verse.
		assertEquals("{" + date + "} {3 3 " + scroll + "}", mark(g, 0));
		assertEquals("{} {3 3 " + scroll + "}", mark(g, 1));
	}

	@Test
	public void bookmarkPopupClosesWhileTheVersebarShows() {
		acrobiblelite g = ReadingTest.read("Genesis", 1).main;
		assertTrue(page().getTagged("versebar").isShown());
		tap(37);
		tap(88);
		assertFalse(page().getTagged("bookmark").isShown());
		tap(37);
		tap(86);
		assertFalse(page().getTagged("bookmark").isShown());
		assertEquals(1, g.bookmarks.size());
	}

	@Test
	public void openABookmarkAtItsChapterAndScroll() throws Exception {
		acrobiblelite g = home();
		// a bookmark saved at a scroll of 20
		Files.write(Paths.get(g.acropath, "bookmarks.txt"), "Shepherd {45 23 20}\n".getBytes());
		g = restart();
		tap(27);
		// There is no idle yet: the click sets theScroll to the bookmark's 20 before the looper
		// opens the page, and after idle the text is scrolled there.
		rows(9).get(1).performClick();
		assertEquals(20, g.theScroll.asInt());
		idle();
		assertEquals(20, field(12).getScrollY());
		assertEquals("Psalms 23", ((TextView) field(6)).getText().toString());
		tap(33);
		bornAgain();
		tap(36);
		// Field 36 of the view page lists the bookmarks only, here the one from the file.
		assertEquals(1, rows(9).size());
		tapRow(9, 0);
		assertEquals("Psalms 23", ((TextView) field(6)).getText().toString());
	}

	@Test
	public void renameTheSelectedBookmark() {
		acrobiblelite g = home();
		bornAgain();
		tap(37);
		tap(86);
		tap(33);
		tap(27);
		tap(6);
		assertEquals("Please select a bookmark to edit.", said());
		answer(AlertDialog.BUTTON_POSITIVE);
		// Row 1 is the bookmark, just after the Subject Index row.
		select(9, 1);
		tap(6);
		// Focus comes first so that the edit lands as typing would.
		field(3).requestFocus();
		((EditText) field(3)).setText("Nicodemus");
		tap(5);
		assertEquals(bookmarksEtc.class, page().getClass());
		g = restart();
		assertTrue(mark(g, 0).startsWith("Nicodemus {3 3 "));
	}

	@Test
	public void deleteTheSelectedBookmarkAfterYes() {
		acrobiblelite g = home();
		bornAgain();
		tap(37);
		tap(86);
		tap(33);
		tap(27);
		tap(8);
		assertEquals("Please select a bookmark to delete.", said());
		answer(AlertDialog.BUTTON_POSITIVE);
		select(9, 1);
		tap(8);
		// The message gives the name, which is empty here, and then the reference, hence ", John
		// 3".
		assertEquals("Do you really want to delete this bookmark: , John 3", said());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, g.bookmarks.size());
		select(9, 1);
		tap(8);
		answer(AlertDialog.BUTTON_POSITIVE);
		// The only row left is the Subject Index.
		assertEquals(1, rows(9).size());
		g = restart();
		assertEquals(0, g.bookmarks.size());
	}

	@Test
	public void moveABookmarkToTheChapterBeingRead() {
		acrobiblelite g = home();
		bornAgain();
		// Menu item 3 moves a bookmark to the chapter being read, and asks first that one exist.
		menu(3);
		assertEquals("There are no bookmarks to move.", said());
		answer(AlertDialog.BUTTON_POSITIVE);
		tap(37);
		tap(86);
		tap(33);
		tap(27);
		tapRow(9, 0);
		tapRow(5, 2);
		tapRow(5, 0);
		// The topic's first verse this time, in book 1, chapter 16.
		tapRow(5, 0);
		menu(3);
		// Choosing row 0 of the bookmarks moves it here, so it keeps scroll 0 and its empty name.
		tapRow(5, 0);
		assertEquals(view.class, page().getClass());
		g = restart();
		assertEquals("{} {1 16 0}", mark(g, 0));
	}

	@Test
	public void browseBySubjectToTheView() {
		home();
		// Relationships → General, then Church → General: each category's General has its own list
		tap(27);
		tapRow(9, 0);
		tapRow(5, 0);
		tapRow(5, 0);
		assertEquals("Warning about judging others", ((TextView) rows(5).get(0)).getText().toString());
		key(KeyEvent.KEYCODE_BACK);
		key(KeyEvent.KEYCODE_BACK);
		tapRow(5, 3);
		tapRow(5, 0);
		assertEquals("Instruction to the twelve", ((TextView) rows(5).get(0)).getText().toString());
		// Four Backs climb from the verse list through the category, the index and Bookmarks Etc.
		// to main.
		for (int i = 0; i < 4; i++)
			key(KeyEvent.KEYCODE_BACK);
		assertEquals(main.class, page().getClass());
		bornAgain();
		assertEquals(view.class, page().getClass());
		assertEquals("John 3", ((TextView) field(6)).getText().toString());
		acrobiblelite g = restart();
		// Opening the verse added book 3, chapter 3, verse 3 to the front of the history.
		assertEquals("3 3 3", g.history.element(0).asString());
	}

	@Test
	public void returnToARecentPassageThroughHistory() {
		home();
		// Field 7 of the home page is History, which says so when there is none.
		tap(7);
		assertEquals("There is no history at this time.", said());
		answer(AlertDialog.BUTTON_POSITIVE);
		bornAgain();
		tap(34);
		assertEquals(history.class, page().getClass());
		restart();
		tap(33);
		tap(7);
		// The history row reads as a reference, book name chapter:verse.
		assertEquals("John 3:3", ((TextView) rows(6).get(0)).getText().toString());
		tapRow(6, 0);
		assertEquals(view.class, page().getClass());
		assertEquals("John 3", ((TextView) field(6)).getText().toString());
	}

	@Test
	public void clearTheHistoryAfterYes() {
		acrobiblelite g = home();
		bornAgain();
		tap(34);
		menu(1);
		assertEquals("Delete all history?", said());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, rows(6).size());
		menu(1);
		answer(AlertDialog.BUTTON_POSITIVE);
		// Clearing takes effect at once, and after the restart as well.
		assertEquals(0, rows(6).size());
		g = restart();
		assertEquals(0, g.history.size());
	}

	@Test
	public void resumeInTheViewButNotAfterExit() {
		home();
		bornAgain();
		restart();
		// A restart after a stop resumes at the passage that was being read.
		assertEquals(view.class, page().getClass());
		assertEquals("John 3", ((TextView) field(6)).getText().toString());
		exitAndStart();
		assertEquals(main.class, page().getClass());
	}

	@Test
	public void displayOptionsSavedByOkOnly() {
		acrobiblelite g = home();
		tap(9);
		// The phone's settings have no list 4. The tablet's has one row, as tabletHomeOffAfterOk
		// shows.
		assertTrue(rows(4).isEmpty());
		tap(12);
		tap(29);
		assertEquals(1, g.redLetter);
		tap(9);
		tap(12);
		key(KeyEvent.KEYCODE_BACK);
		// Back leaves the options without saving them.
		assertEquals(1, g.redLetter);
		tap(9);
		tap(12);
		tap(15);
		tap(18);
		((DropboxField) field(23)).setSelection(3);
		((DropboxField) field(9)).setSelection(1);
		idle();
		tap(27);
		g = restart();
		// After OK the changes survive a restart: red letters are off, the picker is List, each
		// verse starts a line and the text's background is opaque black.
		assertEquals(0, g.redLetter);
		tap(22);
		assertEquals(readselect.class, page().getClass());
		key(KeyEvent.KEYCODE_BACK);
		bornAgain();
		assertTrue(((view) page()).currentText.contains("\n{\\b\\cf3 {\\xe 2}}"));
		assertEquals(0xff000000, ((ColorDrawable) ((ViewGroup) field(12)).getChildAt(0).getBackground()).getColor());
		assertTrue(field(20).isShown());
	}

	@Test
	public void fontKeptByOkRestoredByCancel() {
		home();
		tap(9);
		tap(24);
		((DropboxField) field(5)).setSelection(4);
		((DropboxField) field(8)).setSelection(2);
		idle();
		tap(12);
		restart();
		assertEquals(4, Xgui.font_get(app()));
		assertEquals(2, Xgui.font_leading(app()));
		tap(9);
		tap(24);
		((DropboxField) field(5)).setSelection(0);
		idle();
		// A font chosen in the dropbox applies at once, before OK.
		assertEquals(0, Xgui.font_get(app()));
		tap(14);
		// Field 14 cancels and puts back the font that was saved.
		assertEquals(4, Xgui.font_get(app()));
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void tabletHomeOffAfterOk() {
		home();
		tap(35);
		assertEquals(1, rows(4).size());
		tap(6);
		tap(27);
		// Turning off the tablet home takes effect only on a new start, so after Exit the phone
		// home page main opens.
		assertEquals("Please restart the program", said());
		exitAndStart();
		assertEquals(main.class, page().getClass());
	}
}

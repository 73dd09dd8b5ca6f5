/*
 * Drives the app through the Driver helpers to select verses in Genesis 1 with the highlighter,
 * then checks where each chosen action sends the text: the clipboard, a send intent, or a view
 * intent carrying an sms_body extra; three more tests cover the home page's help, full version and
 * About. The local touch sends raw motion events through the activity's decor view and idles after
 * each one, so the page's handlers run before the next event. started() hands back intents in the
 * order they were launched, and a null means none was launched.
 */
package com.telsabex.acrobiblelite;

import static com.telsabex.acrobiblelite.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.telsabex.xacute.RtfView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 28 and 36-38: share selected verses, and the home page's help, full version and About. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/** Home page (past the first rights page), Paragraph Mode off so each verse starts a line, then Genesis 1. */
	private static void openGenesis1() {
		home();
		tap(9);
		tap(15);
		tap(27);
		tap(22);
		tap(4);
		tap(8);
		// the chapter grid's first cell
		Driver.touch(4, 1, 1);
		// Confirms the tap sequence really reached Genesis 1 before any test relies on where its
		// verses are laid out.
		assertEquals("Genesis 1", app().displayName.element(app().theBook.asInt()) + " " + app().theChapter.asInt());
	}

	/**
	 * x sits one pixel inside the view's left edge; y is offset from the visible top less the
	 * scroll, e.g. top 100, y 41 and scrollY 20 give 121.
	 */
	private static void touch(View v, int action, int y) {
		Rect r = new Rect();
		v.getGlobalVisibleRect(r);
		MotionEvent e = MotionEvent.obtain(0, 0, action, r.left + 1, r.top + y - v.getScrollY(), 0);
		// Dispatching from the decor view lets normal hit-testing pick the target, as with a real
		// finger.
		act.get().getWindow().getDecorView().dispatchTouchEvent(e);
		idle();
	}

	/** Highlighter, a drag from verse `from` to verse `to` (none for 0), then the bar's Done or Cancel. */
	private static void select(int from, int to, int button) {
		tap(38);
		// With from at 0 no drag is made, so Done is pressed with nothing selected.
		if (from > 0) {
			touch(field(12), MotionEvent.ACTION_DOWN, lastLine(from));
			touch(field(12), MotionEvent.ACTION_MOVE, lastLine(to));
			touch(field(12), MotionEvent.ACTION_UP, lastLine(to));
		}
		tap(button);
	}

	/** A point on the last line of a verse: the line above the next verse's. */
	private static int lastLine(int verse) {
		// The tag is the next verse's number, so verse 3 looks up "4".
		return text().findTagY("" + (verse + 1)) + 1;
	}

	private static RtfView text() {
		// The rich-text view is the first child of field 12's group.
		return (RtfView) ((ViewGroup) field(12)).getChildAt(0);
	}

	private static boolean shown(String layer) {
		// isShown is true only when the layer and every ancestor are visible.
		return page().getTagged(layer).isShown();
	}

	private static String clipboard() {
		CharSequence t = ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText();
		// Null when nothing was ever copied, which the cancel test asserts.
		return t == null ? null : t.toString();
	}

	private static Intent started() {
		// Takes the next launched activity off Robolectric's queue; null when there is none.
		return shadowOf(app()).getNextStartedActivity();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void selectedVersesGoToTheClipboardMailAndSms() {
		openGenesis1();
		select(3, 3, 47);
		assertTrue(shown("actions"));
		tap(54);
		assertFalse(shown("actions"));
		assertEquals("3 And God said, Let there be light: and there was light.", clipboard().trim());
		select(3, 5, 47);
		tap(56);
		Intent mail = started();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body is the failure message; the checks require verses 3 to 5 inclusive and nothing
		// from verse 6.
		assertTrue(body, body.startsWith("3 And God said") && body.contains("5 And God called") && !body.contains("6 And"));
		select(4, 4, 47);
		tap(58);
		Intent sms = started();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("4 And God saw the light, that it was good: and God divided the light from the darkness.",
				sms.getStringExtra("sms_body").trim());
	}

	@Test
	public void cancelOrNoVerseOpensNoActions() {
		openGenesis1();
		select(0, 0, 47);
		assertFalse(shown("actions"));
		select(3, 3, 49);
		assertFalse(shown("actions") || shown("selecting"));
		// After the cancel, no selected text is left behind.
		assertEquals("", text().Content().selectionText());
		select(3, 3, 47);
		tap(60);
		assertFalse(shown("actions"));
		assertNull(clipboard());
		assertNull(started());
	}

	@Test
	public void withoutMailOrSmsAppTheCodeSaysSo() {
		openGenesis1();
		// With this set, Robolectric fails a start whose intent no activity resolves, so the app
		// shows its unavailable message.
		shadowOf(app()).checkActivities(true);
		select(3, 3, 47);
		tap(56);
		assertEquals("E-mail service unavailable", message());
		select(3, 3, 47);
		tap(58);
		assertEquals("SMS service unavailable", message());
	}

	@Test
	public void helpOpensTheGuideInTheBrowser() {
		acrobiblelite g = home();
		menu(1);
		Intent i = started();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// Spaces in the program title are expected as %20 in the data string.
		assertEquals("http://www.ibiblespace.org/cgi-bin/guide?ver=5.1&mkt=google&pl=android&ed=" + g.programTitle.replace(" ", "%20"), i.getDataString());
	}

	@Test
	public void fullVersionOpensThePurchasePage() {
		acrobiblelite g = home();
		tap(11);
		Intent i = started();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://www.ibiblespace.org/cgi-bin/purchase?ver=5.1&mkt=google&pl=android&ed=" + g.programTitle.replace(" ", "%20"), i.getDataString());
	}

	@Test
	public void aboutShowsTitleVersionAndCopyright() {
		acrobiblelite g = home();
		menu(2);
		assertEquals("About", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(message().startsWith(g.programTitle + " v5.1 \nCopyright 2002-2013\n"));
	}
}

/*
 * Tests two fields against a stub XPage that writes what it receives into log, so each assertion
 * reads the order of signals, clicks and leaves. setUp ties the page to the unstarted activity and
 * makes it the active page of a fresh XApp; this happens before each test builds its field. swipe
 * feeds synthetic drags, and the main looper is idled before the log is read so posted work runs.
 */
package com.telsabex.xacute;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The two fields that report to their page on their own: a sideways fling raises "flick", and a
 * drop box reports a user's pick.
 */
@RunWith(RobolectricTestRunner.class)
public class FlickDropboxTest
{
	public static class Act extends XActivity
	{
		/**
		 * An empty body here means building the activity skips this check.
		 */
		protected void checkSwLicense() {}
	}

	StringBuilder log = new StringBuilder();
	ActivityController<Act> act = Robolectric.buildActivity(Act.class);
	XPage page = new XPage()
	{
		public void trace(String message) {}
		public void click() {}
		public void reload(View v, int id) {}
		protected boolean click(View v, int id, XContinuation xc) { log.append("click " + id + ";"); return true; }
		protected boolean longpress(View v, int id, XContinuation xc) { return false; }
		// A flick is logged as "flick left;" or "flick right;".
		protected void xsignal(String name, String value, XContinuation xc) { log.append(name + " " + value + ";"); }
		protected void xenter(XContinuation xc) {}
		protected void xidle(XContinuation xc) {}
		public void leave(View v, int id)
		{
			DropboxField d = (DropboxField) v;
			// Logs the field's tag and the choice at its selected index.
			log.append("leave " + id + " " + d.getChoice(d.getSelectedIndex()) + ";");
		}
		public void leave() {}
		public BaseManager load(XApp app, boolean newPage) { return null; }
	};

	@Before
	public void setUp()
	{
		XApp app = new XApp()
		{
			protected XPage xFirstPage() { return null; }
			protected void leave() {}
		};
		page.xactivity = act.get();
		act.get().app = app;
		app.setActive(page);
	}

	static void swipe(View v, float x0, float y0, float x1, float y1)
	{
		// All events share downTime t; moves come 10 ms apart and the up comes at t + 50.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// For a swipe from x 250 to 50, the moves land at 200, 150, 100 and 50.
		for (int i = 1; i <= 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
				x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void sidewaysFlingRaisesFlickButTapAndVerticalDragDoNot()
	{
		ScrollFlickView v = new ScrollFlickView(page);
		v.layout(0, 0, 300, 400);
		// A 200 px leftward drag with little vertical travel gives "flick left"; the next drag is
		// its mirror image.
		swipe(v, 250, 100, 50, 110);
		swipe(v, 50, 100, 250, 95);
		// A one-pixel move is a tap, and 80 px across against 300 px down counts as vertical, so
		// neither is logged.
		swipe(v, 150, 100, 151, 101);
		swipe(v, 150, 50, 230, 350);
		shadowOf(getMainLooper()).idle();
		assertEquals("flick left;flick right;", log.toString());
	}

	@Test
	public void dropboxReportsAPickButNotASelectionFromCode()
	{
		DropboxField d = new DropboxField(new String[] {"a", "b", "c"}, page, "b");
		d.setTag(5);
		act.get().setContentView(d);
		act.visible();
		shadowOf(getMainLooper()).idle();
		d.setSelectedIndex("c");
		shadowOf(getMainLooper()).idle();
		// Selecting from code reports nothing.
		assertEquals("", log.toString());
		// What the drop-down list does with the user's pick.
		d.setSelection(0);
		shadowOf(getMainLooper()).idle();
		// leave is logged before click for a single pick.
		assertEquals("leave 5 a;click 5;", log.toString());
	}
}

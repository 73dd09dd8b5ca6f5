/*
 * Checks the app's start and stop through Driver, whose start, home and restart share the one
 * activity controller in Driver.act. Each test builds a fresh activity: the phone tests use
 * Robolectric's default screen, and the tablet test uses a landscape screen 1280 by 800 dp. The
 * last two tests write state through the app, then read it back after restart() or after the
 * activity stops.
 */
package com.telsabex.acrobiblelite;

import static com.telsabex.acrobiblelite.Driver.*;
import static org.junit.Assert.*;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XMixed;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void phoneOpensHomePage() {
		start();
		// the first use of a translation shows its rights over the home page
		assertTrue(page() instanceof rightsKJV);
		// Field 7 of the rights page leads on to main.
		tap(7);
		assertTrue(page() instanceof main);
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void tabletOpensTabletHome() {
		home();
		assertTrue(page() instanceof tabletMain);
	}

	@Test
	public void settingsBookmarksAndHistoryOutliveARestart() {
		acrobiblelite g = start();
		g.redLetter = 0;
		g.saveConfig();
		// addElement puts the bookmark last, which is where it is read back after the restart.
		g.bookmarks.addElement(XMixed.New(X.chain(XMixed.New("1 4 0"), X.chain(XMixed.New("Mark"), new XListMixed(2)))));
		g.saveBookmarks();
		// history: newest first, at most 25, a passage seen again moves to the front
		for (int c = 1; c <= 30; c++)
			g.addHistory(XMixed.New(27), XMixed.New(c), XMixed.New(1));
		// Thirty chapters of book 27 leave chapters 30 down to 6, which is 25 entries. Seeing
		// chapter 10 again moves it to the front, so the list runs 10, 30, 29 and on, and still
		// ends with 6.
		g.addHistory(XMixed.New(27), XMixed.New(10), XMixed.New(1));
		g = restart();
		assertEquals(0, g.redLetter);
		assertEquals("Mark", g.bookmarks.element(g.bookmarks.size() - 1).asListMixed().element(0).asString());
		assertEquals(25, g.history.size());
		assertTrue(g.history.asString().startsWith("{27 10 1} {27 30 1} {27 29 1}"));
		assertEquals("27 6 1", g.history.element(24).asString());
	}

	@Test
	public void stopReachesTheActivePage() throws Exception {
		acrobiblelite g = home();
		g.jumpToVerse(XMixed.New(3), XMixed.New(3), XMixed.New(16));
		idle();
		assertEquals(view.class, page().getClass());
		// A value the page would not keep: reading 0 after the stop shows that the stop passed
		// through the view page.
		g.theScroll = XMixed.New(-1);
		act.pause().stop();
		assertEquals(0, g.theScroll.asInt());
		// then the app wrote where it stood
		assertTrue(new String(Files.readAllBytes(g.getFileStreamPath("state.txt").toPath())).startsWith("view 3 3 "));
	}
}

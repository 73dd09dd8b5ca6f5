package com.telsabex.acrobiblelite;

import static com.telsabex.acrobiblelite.Driver.*;
import static org.junit.Assert.*;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XMixed;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void phoneOpensHomePage() {
		start();
		assertTrue(page() instanceof main);
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void tabletOpensTabletHome() {
		start();
		assertTrue(page() instanceof tabletMain);
	}

	@Test
	public void settingsBookmarksAndHistoryOutliveARestart() {
		acrobiblelite g = start();
		g.redLetter = 0;
		g.saveConfig();
		g.bookmarks.addElement(XMixed.New(X.chain(XMixed.New("1 4 0"), X.chain(XMixed.New("Mark"), new XListMixed(2)))));
		g.saveBookmarks();
		g.addHistory(XMixed.New(3), XMixed.New(3), XMixed.New(16));
		g = restart();
		assertEquals(0, g.redLetter);
		assertEquals("Mark", g.bookmarks.element(g.bookmarks.size() - 1).asListMixed().element(0).asString());
		assertEquals("3 3 16", g.history.element(0).asString());
	}

	@Test
	public void stopReachesTheActivePage() {
		acrobiblelite g = start();
		g.jumpToVerse(XMixed.New(3), XMixed.New(3), XMixed.New(16));
		idle();
		assertTrue(page() instanceof view);
		g.theScroll = XMixed.New(-1);
		act.pause().stop();
		assertEquals(0, g.theScroll.asInt());
		assertEquals("view", g.pagestate);
	}
}

package com.telsabex.acrobiblelite;

import static com.telsabex.acrobiblelite.Driver.*;
import static org.junit.Assert.*;

import android.view.KeyEvent;
import com.telsabex.xacute.DropboxField;
import com.telsabex.xacute.XListMixed;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The book pickers: the Honeycomb (touchBook), the tablet home page's three pickers, and switching them. */
@RunWith(RobolectricTestRunner.class)
public class HoneycombTest {
	/** The top-left of the phone's cell i in pixels, as makeSvg places it. */
	static int[] cell(Namespaces.cloud c, int i) {
		int row = i / c.rowCount, col = i % c.rowCount;
		return new int[] { (c.orgX + col * 191 * c.grid) >> 8,
			(c.orgY + ((col & 1) != 0 ? 0 : 105 * c.grid) + row * 211 * c.grid) >> 8 };
	}

	@Test
	public void isqrtIsTheFloorOfTheRootInEachRange() {
		Namespaces.cloud c = app().cloud;
		// every range of isqrt up to 46339 squared, at the squares and just below the next
		for (int k = 0; k < 46340; k++) {
			assertEquals(k, c.isqrt(k * k));
			assertEquals(k, c.isqrt(k * k + 2 * k));
		}
	}

	@Test
	public void cellsAreHitWhereMakeSvgDrawsThem() {
		Namespaces.cloud c = app().cloud;
		c.setup(320, 430, 0);
		int g = c.grid, ox = c.orgX >> 8, oy = c.orgY >> 8;
		for (int i = 0; i < 18; i++) {
			int[] p = cell(c, i);
			// the centre of the hexagon and points a quarter cell from it
			for (int[] d : new int[][] { { 128, 105 }, { 64, 105 }, { 192, 105 }, { 128, 40 }, { 128, 170 } }) {
				XListMixed hit = c.hitCell(p[0] + d[0] * g / 256, p[1] + d[1] * g / 256);
				assertEquals(c.letters.element(i), hit.element(0).asString());
				// where makeSub draws the cell again
				assertEquals(p[0] - ox, hit.element(1).asInt(), 2);
				assertEquals(p[1] - oy, hit.element(2).asInt(), 2);
			}
		}
		// the two free places after the last cell
		int[] p = cell(c, 19);
		assertEquals(0, c.hitCell(p[0] + g / 2, p[1] + g / 2).size());
		assertEquals(0, c.clickCell(0, 0, 4, 2).size());
		// the lower right of a cell in the last column, which has no column beside it
		p = cell(c, c.rowCount - 1);
		assertEquals(c.letters.element(c.rowCount - 1), c.hitCell(p[0] + 200 * g / 256, p[1] + 200 * g / 256).element(0).asString());
	}

	@Test
	public void honeycombPicksALetterThenABook() {
		acrobiblelite g = home();
		draw();
		tap(22);
		draw();
		touchBook t = (touchBook) page();
		Namespaces.cloud c = g.cloud;
		int[] p = cell(c, 19);
		touch(7, p[0] + c.grid / 2, p[1] + c.grid / 2);
		assertEquals(0, t.hit.size());
		p = cell(c, 7);
		touch(7, p[0] + c.grid / 2, p[1] + c.grid / 2);
		assertEquals("J", t.hit.element(0).asString());
		assertSame(c.canon.get("J"), c.subBooks);
		key(KeyEvent.KEYCODE_BACK);
		assertSame(t, page());
		assertEquals(0, t.hit.size());
		touch(7, p[0] + c.grid / 2, p[1] + c.grid / 2);
		// John, the seventh book of J
		int i = 6, x = i < c.subRows ? c.subX : c.subX2;
		touch(7, x + 5, c.subY + (i % c.subRows) * c.subH + c.subH / 2);
		assertTrue(page() instanceof touchChapter);
		assertEquals(3, g.theBook.asInt());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void tabletHomePicksABookWithEachPicker() {
		acrobiblelite g = home();
		draw();
		Namespaces.cloud c = g.cloud;
		// Tabbed: the tab L, whose three books take two columns; right of its first row is no book
		touch(14, (c.orgX + (4 * 211 + 210) * c.grid) >> 8, 360 * c.grid >> 8);
		assertEquals("L", c.currentTab);
		touch(14, c.subX + 2 * c.subW + 20, c.subY + 5);
		assertTrue(page() instanceof tabletMain);
		// the tab G (the third letter), then Genesis in its grid
		touch(14, (c.orgX + 2 * 211 * c.grid + 105 * c.grid) >> 8, 128 * c.grid >> 8);
		assertEquals("G", c.currentTab);
		touch(14, c.subX + 5, c.subY + 5);
		assertTrue(page() instanceof touchChapter);
		assertEquals(27, g.theBook.asInt());

		g.navStyle = 1;
		g.go_to("tabletMain");
		idle();
		draw();
		tap(23);
		assertEquals(0, g.theMap);
		tap(25);
		assertEquals(1, g.theMap);
		// Grid: the Old Testament's first row at its empty end, then the third row's first book
		touch(17, 560, 3 + 34);
		assertTrue(page() instanceof tabletMain);
		touch(17, 60, 3 + 2 * 68 + 34);
		assertTrue(page() instanceof touchChapter);
		assertEquals(38, g.theBook.asInt());
		// the last row's last book: the picture is as high as the Old Testament's seven rows
		g.go_to("tabletMain");
		idle();
		touch(17, 560, 3 + 6 * 68 + 34);
		assertEquals(65, g.theBook.asInt());

		g.navStyle = 2;
		g.go_to("tabletMain");
		idle();
		draw();
		// List: below the last line of each testament's first column is no book
		touch(13, g.toc.margin + 5, g.toc.margin + g.toc.rowsOT * g.toc.rowH + 1);
		tap(23);
		touch(13, g.toc.margin + 5, g.toc.margin + g.toc.rowsNT * g.toc.rowH + 1);
		assertTrue(page() instanceof tabletMain);
		tap(25);
		// the second line of the Old Testament's first column
		touch(13, g.toc.margin + 5, g.toc.margin + g.toc.rowH * 3 / 2);
		assertTrue(page() instanceof touchChapter);
		assertEquals(28, g.theBook.asInt());

		g.go_to("tabletMain");
		idle();
		draw();
		// the icon bar
		tap(31);
		assertTrue(page() instanceof bookmarksEtc);
		// the tabs' own icon column
		g.navStyle = 0;
		g.go_to("tabletMain");
		idle();
		tap(45);
		assertTrue(page() instanceof settings);
	}

	@Test
	public void pickerStyleSwitchesOnTheFlyAndInSettings() {
		acrobiblelite g = home();
		draw();
		tap(22);
		tap(4);
		assertTrue(page() instanceof readselect);
		assertEquals("readselect", g.navPage);
		tap(3);
		assertTrue(page() instanceof touchBook);
		assertEquals("touch-book", g.navPage);

		g.go_to("main");
		idle();
		tap(9);
		((DropboxField) field(9)).setSelection(1);
		idle();
		tap(27);
		assertEquals(1, g.navStyle);
		tap(22);
		assertTrue(page() instanceof readselect);
	}
}

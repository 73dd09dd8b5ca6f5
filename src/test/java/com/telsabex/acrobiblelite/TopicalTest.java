package com.telsabex.acrobiblelite;

import static com.telsabex.acrobiblelite.Driver.*;
import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 31 and 32, word definitions and topical studies, on the sample add-in in the app's folder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Driver.Metrics.class)
public class TopicalTest {
	/** Home page, the add-in copied into the app's folder as a user does, then a chapter from the List picker. */
	private static view read(String book, int chapter) throws Exception {
		acrobiblelite g = home();
		for (File f : new File(TopicalTest.class.getResource("/addin").toURI()).listFiles())
			Files.copy(f.toPath(), Paths.get(g.acropath, f.getName()));
		g.navStyle = 1;
		g.applySettings();
		tap(22);
		tap(g.displayName.search(book) < 27 ? 9 : 8, book);
		touchChapter p = (touchChapter) page();
		draw();
		touch(4, (chapter - 1) % p.rowCount * p.colWidth + 1, (chapter - 1) / p.rowCount * p.rowHeight + 1);
		return (view) page();
	}

	private static String text(int id) {
		return ((TextView) field(id)).getText().toString();
	}

	private static boolean shown(String layer) {
		return page().getTagged(layer).getVisibility() == View.VISIBLE;
	}

	/** What the text field raises when a link in it is tapped. */
	private static void link(String url) {
		page().xsignal("rtfurl", url);
		idle();
	}

	@Test
	public void studiesTheTopicsOfAVerse() throws Exception {
		view v = read("Genesis", 1);
		// a long press on the first verse lists the topics that cover it
		hold(12, 1, 1);
		assertTrue(shown("notification"));
		String topic = "t?" + v.main.acropath + "topics|Creation";
		assertEquals("\\li1440 {\\b Sample Topics}\n\\par{\\field{\\*\\fldinst HYPERLINK " + topic + "}\\cf3 Creation}", v.popupRtf.asString());
		link(topic);
		assertEquals("Creation", text(2));
		assertTrue(((viewTopical) page()).formatted.contains("The first thing that he made was {\\field{\\*\\fldinst HYPERLINK t?Light}{\\fldrslt\\cf3 light}}"));
		link("t?Light");
		assertEquals("Light", text(2));
		link("Ge 1:3");
		assertTrue(shown("preview"));
		// Back closes the preview, goes back to the topic left, then to the chapter
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(shown("preview"));
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("Creation", text(2));
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("Genesis 1", text(6));
		menu(1);
		assertEquals("Genesis 2", text(6));
		assertTrue(((view) page()).currentText.contains("This chapter is not in the sample."));
	}

	@Test
	public void definesALinkedWord() throws Exception {
		view v = read("Genesis", 1);
		assertTrue(v.currentText.contains("a firmament{\\field{\\*\\fldinst HYPERLINK d?words=firmament}"));
		link("d?words=firmament");
		assertTrue(shown("notification"));
		assertEquals("firmament - The expanse of the sky above the earth, which God set between the waters above and the waters below.", v.popupRtf.asString());
	}

	@Test
	public void showsNoTopicForAVerseNoneCovers() throws Exception {
		view v = read("John", 3);
		hold(12, 1, 1);
		assertTrue(shown("notification"));
		assertEquals("", v.popupRtf.asString());
	}
}

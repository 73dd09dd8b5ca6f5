package com.telsabex.acrobiblelite;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XArrayListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;

public final class acrobiblelite extends XApp {
	XListMixed keymap1;
	XListMixed keymap2;
	String programVersion;
	XArrayListMixed wordTree;

	/**
	 * Keys are lower-case prefixes of book names; numbered books use the digit, a space, then
	 * letters. A prefix is lengthened only while it still matches more than one book, so "jud"
	 * lists two books while "judg" and "jude" each list one, and no longer prefix than that is
	 * stored. The size given to the innermost new XListMixed equals the number of chained names,
	 * so keep the two in step when editing a line.
	 */
	private void init7() {
		wordTree.set("ga", X.chain(XMixed.New("Galatians"),new XListMixed(1)));
		wordTree.set("es", X.chain(XMixed.New("Esther"),new XListMixed(1)));
		wordTree.set("phi", X.chain(XMixed.New("Philemon"),X.chain(XMixed.New("Philippians"),new XListMixed(2))));
		wordTree.set("lu", X.chain(XMixed.New("Luke"),new XListMixed(1)));
		wordTree.set("phile", X.chain(XMixed.New("Philemon"),new XListMixed(1)));
		wordTree.set("ne", X.chain(XMixed.New("Nehemiah"),new XListMixed(1)));
		wordTree.set("1 c", X.chain(XMixed.New("1 Chronicles"),X.chain(XMixed.New("1 Corinthians"),new XListMixed(2))));
		wordTree.set("ge", X.chain(XMixed.New("Genesis"),new XListMixed(1)));
		wordTree.set("ex", X.chain(XMixed.New("Exodus"),new XListMixed(1)));
		wordTree.set("phili", X.chain(XMixed.New("Philippians"),new XListMixed(1)));
		wordTree.set("ez", X.chain(XMixed.New("Ezekiel"),X.chain(XMixed.New("Ezra"),new XListMixed(2))));
		wordTree.set("jude", X.chain(XMixed.New("Jude"),new XListMixed(1)));
		wordTree.set("ha", X.chain(XMixed.New("Haggai"),X.chain(XMixed.New("Habakkuk"),new XListMixed(2))));
		wordTree.set("judg", X.chain(XMixed.New("Judges"),new XListMixed(1)));
		wordTree.set("zec", X.chain(XMixed.New("Zechariah"),new XListMixed(1)));
		wordTree.set("jud", X.chain(XMixed.New("Judges"),X.chain(XMixed.New("Jude"),new XListMixed(2))));
		wordTree.set("1 j", X.chain(XMixed.New("1 John"),new XListMixed(1)));
		wordTree.set("1 ch", X.chain(XMixed.New("1 Chronicles"),new XListMixed(1)));
		wordTree.set("1 k", X.chain(XMixed.New("1 Kings"),new XListMixed(1)));
		wordTree.set("ac", X.chain(XMixed.New("Acts"),new XListMixed(1)));
		wordTree.set("he", X.chain(XMixed.New("Hebrews"),new XListMixed(1)));
		wordTree.set("1 p", X.chain(XMixed.New("1 Peter"),new XListMixed(1)));
		wordTree.set("mal", X.chain(XMixed.New("Malachi"),new XListMixed(1)));
		wordTree.set("1 co", X.chain(XMixed.New("1 Corinthians"),new XListMixed(1)));
		wordTree.set("job", X.chain(XMixed.New("Job"),new XListMixed(1)));
		wordTree.set("nu", X.chain(XMixed.New("Numbers"),new XListMixed(1)));
		wordTree.set("1 s", X.chain(XMixed.New("1 Samuel"),new XListMixed(1)));
		wordTree.set("1 t", X.chain(XMixed.New("1 Timothy"),X.chain(XMixed.New("1 Thessalonians"),new XListMixed(2))));
		wordTree.set("2 c", X.chain(XMixed.New("2 Chronicles"),X.chain(XMixed.New("2 Corinthians"),new XListMixed(2))));
		wordTree.set("joe", X.chain(XMixed.New("Joel"),new XListMixed(1)));
		wordTree.set("am", X.chain(XMixed.New("Amos"),new XListMixed(1)));
		wordTree.set("zep", X.chain(XMixed.New("Zephaniah"),new XListMixed(1)));
		wordTree.set("ho", X.chain(XMixed.New("Hosea"),new XListMixed(1)));
		wordTree.set("mar", X.chain(XMixed.New("Mark"),new XListMixed(1)));
		wordTree.set("ph", X.chain(XMixed.New("Philemon"),X.chain(XMixed.New("Philippians"),new XListMixed(2))));
		wordTree.set("joh", X.chain(XMixed.New("John"),new XListMixed(1)));
		wordTree.set("mat", X.chain(XMixed.New("Matthew"),new XListMixed(1)));
		wordTree.set("ja", X.chain(XMixed.New("James"),new XListMixed(1)));
		wordTree.set("2 j", X.chain(XMixed.New("2 John"),new XListMixed(1)));
		wordTree.set("2 k", X.chain(XMixed.New("2 Kings"),new XListMixed(1)));
		wordTree.set("jon", X.chain(XMixed.New("Jonah"),new XListMixed(1)));
		wordTree.set("je", X.chain(XMixed.New("Jeremiah"),new XListMixed(1)));
		wordTree.set("a", X.chain(XMixed.New("Amos"),X.chain(XMixed.New("Acts"),new XListMixed(2))));
		wordTree.set("2 p", X.chain(XMixed.New("2 Peter"),new XListMixed(1)));
		wordTree.set("pr", X.chain(XMixed.New("Proverbs"),new XListMixed(1)));
		wordTree.set("c", X.chain(XMixed.New("Colossians"),new XListMixed(1)));
		wordTree.set("ps", X.chain(XMixed.New("Psalms"),new XListMixed(1)));
		wordTree.set("eze", X.chain(XMixed.New("Ezekiel"),new XListMixed(1)));
		wordTree.set("jos", X.chain(XMixed.New("Joshua"),new XListMixed(1)));
		wordTree.set("d", X.chain(XMixed.New("Daniel"),X.chain(XMixed.New("Deuteronomy"),new XListMixed(2))));
		wordTree.set("2 ch", X.chain(XMixed.New("2 Chronicles"),new XListMixed(1)));
		wordTree.set("1 th", X.chain(XMixed.New("1 Thessalonians"),new XListMixed(1)));
		wordTree.set("2 s", X.chain(XMixed.New("2 Samuel"),new XListMixed(1)));
		wordTree.set("e", X.chain(XMixed.New("Ezekiel"),X.chain(XMixed.New("Ecclesiastes"),X.chain(XMixed.New("Esther"),X.chain(XMixed.New("Ezra"),X.chain(XMixed.New("Exodus"),X.chain(XMixed.New("Ephesians"),new XListMixed(6))))))));
		wordTree.set("da", X.chain(XMixed.New("Daniel"),new XListMixed(1)));
		wordTree.set("1 ti", X.chain(XMixed.New("1 Timothy"),new XListMixed(1)));
		wordTree.set("2 t", X.chain(XMixed.New("2 Timothy"),X.chain(XMixed.New("2 Thessalonians"),new XListMixed(2))));
		wordTree.set("g", X.chain(XMixed.New("Genesis"),X.chain(XMixed.New("Galatians"),new XListMixed(2))));
		wordTree.set("re", X.chain(XMixed.New("Revelation"),new XListMixed(1)));
		wordTree.set("h", X.chain(XMixed.New("Haggai"),X.chain(XMixed.New("Habakkuk"),X.chain(XMixed.New("Hosea"),X.chain(XMixed.New("Hebrews"),new XListMixed(4))))));
		wordTree.set("i", X.chain(XMixed.New("Isaiah"),new XListMixed(1)));
		wordTree.set("jo", X.chain(XMixed.New("Jonah"),X.chain(XMixed.New("Joel"),X.chain(XMixed.New("Job"),X.chain(XMixed.New("Joshua"),X.chain(XMixed.New("John"),new XListMixed(5)))))));
		wordTree.set("de", X.chain(XMixed.New("Deuteronomy"),new XListMixed(1)));
		wordTree.set("j", X.chain(XMixed.New("Jonah"),X.chain(XMixed.New("Joel"),X.chain(XMixed.New("Jeremiah"),X.chain(XMixed.New("Job"),X.chain(XMixed.New("Judges"),X.chain(XMixed.New("Joshua"),X.chain(XMixed.New("Jude"),X.chain(XMixed.New("James"),X.chain(XMixed.New("John"),new XListMixed(9)))))))))));
		wordTree.set("2 co", X.chain(XMixed.New("2 Corinthians"),new XListMixed(1)));
		wordTree.set("l", X.chain(XMixed.New("Lamentations"),X.chain(XMixed.New("Leviticus"),X.chain(XMixed.New("Luke"),new XListMixed(3)))));
		wordTree.set("m", X.chain(XMixed.New("Malachi"),X.chain(XMixed.New("Micah"),X.chain(XMixed.New("Mark"),X.chain(XMixed.New("Matthew"),new XListMixed(4))))));
		wordTree.set("la", X.chain(XMixed.New("Lamentations"),new XListMixed(1)));
		wordTree.set("n", X.chain(XMixed.New("Nahum"),X.chain(XMixed.New("Nehemiah"),X.chain(XMixed.New("Numbers"),new XListMixed(3)))));
		wordTree.set("ze", X.chain(XMixed.New("Zechariah"),X.chain(XMixed.New("Zephaniah"),new XListMixed(2))));
		wordTree.set("o", X.chain(XMixed.New("Obadiah"),new XListMixed(1)));
		wordTree.set("ju", X.chain(XMixed.New("Judges"),X.chain(XMixed.New("Jude"),new XListMixed(2))));
		wordTree.set("p", X.chain(XMixed.New("Proverbs"),X.chain(XMixed.New("Psalms"),X.chain(XMixed.New("Philemon"),X.chain(XMixed.New("Philippians"),new XListMixed(4))))));
		wordTree.set("ec", X.chain(XMixed.New("Ecclesiastes"),new XListMixed(1)));
		wordTree.set("ezr", X.chain(XMixed.New("Ezra"),new XListMixed(1)));
		wordTree.set(X.rep(1), X.chain(XMixed.New("1 Chronicles"),X.chain(XMixed.New("1 Kings"),X.chain(XMixed.New("1 Samuel"),X.chain(XMixed.New("1 John"),X.chain(XMixed.New("1 Peter"),X.chain(XMixed.New("1 Timothy"),X.chain(XMixed.New("1 Thessalonians"),X.chain(XMixed.New("1 Corinthians"),X.chain(XMixed.New("1 Chronicles"),X.chain(XMixed.New("1 Kings"),X.chain(XMixed.New("1 Samuel"),X.chain(XMixed.New("1 John"),X.chain(XMixed.New("1 Peter"),X.chain(XMixed.New("1 Timothy"),X.chain(XMixed.New("1 Thessalonians"),X.chain(XMixed.New("1 Corinthians"),new XListMixed(16))))))))))))))))));
		wordTree.set("ro", X.chain(XMixed.New("Romans"),new XListMixed(1)));
		wordTree.set("le", X.chain(XMixed.New("Leviticus"),new XListMixed(1)));
		wordTree.set(X.rep(2), X.chain(XMixed.New("2 Chronicles"),X.chain(XMixed.New("2 Kings"),X.chain(XMixed.New("2 Samuel"),X.chain(XMixed.New("2 John"),X.chain(XMixed.New("2 Peter"),X.chain(XMixed.New("2 Timothy"),X.chain(XMixed.New("2 Thessalonians"),X.chain(XMixed.New("2 Corinthians"),X.chain(XMixed.New("2 Chronicles"),X.chain(XMixed.New("2 Kings"),X.chain(XMixed.New("2 Samuel"),X.chain(XMixed.New("2 John"),X.chain(XMixed.New("2 Peter"),X.chain(XMixed.New("2 Timothy"),X.chain(XMixed.New("2 Thessalonians"),X.chain(XMixed.New("2 Corinthians"),new XListMixed(16))))))))))))))))));
		wordTree.set("r", X.chain(XMixed.New("Ruth"),X.chain(XMixed.New("Revelation"),X.chain(XMixed.New("Romans"),new XListMixed(3)))));
		wordTree.set("hab", X.chain(XMixed.New("Habakkuk"),new XListMixed(1)));
		wordTree.set(X.rep(3), X.chain(XMixed.New("3 John"),new XListMixed(1)));
		wordTree.set("s", X.chain(XMixed.New("Song of Songs"),new XListMixed(1)));
		wordTree.set("t", X.chain(XMixed.New("Titus"),new XListMixed(1)));
		wordTree.set("phil", X.chain(XMixed.New("Philemon"),X.chain(XMixed.New("Philippians"),new XListMixed(2))));
		wordTree.set("ma", X.chain(XMixed.New("Malachi"),X.chain(XMixed.New("Mark"),X.chain(XMixed.New("Matthew"),new XListMixed(3)))));
		wordTree.set("ru", X.chain(XMixed.New("Ruth"),new XListMixed(1)));
		wordTree.set("hag", X.chain(XMixed.New("Haggai"),new XListMixed(1)));
		wordTree.set("z", X.chain(XMixed.New("Zechariah"),X.chain(XMixed.New("Zephaniah"),new XListMixed(2))));
		wordTree.set("ep", X.chain(XMixed.New("Ephesians"),new XListMixed(1)));
		wordTree.set("2 th", X.chain(XMixed.New("2 Thessalonians"),new XListMixed(1)));
		wordTree.set("mi", X.chain(XMixed.New("Micah"),new XListMixed(1)));
		wordTree.set("2 ti", X.chain(XMixed.New("2 Timothy"),new XListMixed(1)));
		wordTree.set("na", X.chain(XMixed.New("Nahum"),new XListMixed(1)));
	}

	XListMixed roundRect(int X1, int Y1, int X2, int Y2) {
            // Coordinates are scaled by 256 (X1 = 10 gives 2560). Inputs beyond about 2^23
            // overflow int.
            int X1i = X1 << 8; int Y1i = Y1 << 8;
            int X2i = X2 << 8; int Y2i = Y2 << 8;
            // Corner radius: 6 pixels times 256 = 1536 in the shifted units. Each curve starts and
            // ends this far from the corner.
            int cadj = 1536; // 6*2^8
            // Offset of the curve's control points from the corner along each edge. It is smaller
            // than cadj, so the control points lie between the corner and the curve's ends.
            int cadj2 = 848;
            // Read from the innermost call outward, this is a path: "M" to the (X1, Y1) corner's
            // edge point, then a "C" curve and "L" line for each corner in turn: (X1,Y1), (X2,Y1),
            // (X2,Y2), (X1,Y2). "z" closes it back along the X1 edge. Each command comes before
            // its points, with x before y. The 41 passed to XListMixed is the count of chained
            // elements: "M" plus two coordinates, four "C" commands with six values each, four "L"
            // commands with two each, and "z".
            return X.chain(XMixed.New("z"), X.chain(XMixed.New(Y2i - cadj), X.chain(XMixed.New(X1i), X.chain(XMixed.New(Y2i - cadj2), X.chain(XMixed.New(X1i), X.chain(XMixed.New(Y2i), X.chain(XMixed.New(X1i + cadj2), X.chain(XMixed.New("C"), X.chain(XMixed.New(Y2i), X.chain(XMixed.New(X1i + cadj), X.chain(XMixed.New("L"), X.chain(XMixed.New(Y2i), X.chain(XMixed.New(X2i - cadj), X.chain(XMixed.New(Y2i), X.chain(XMixed.New(X2i - cadj2), X.chain(XMixed.New(Y2i - cadj2), X.chain(XMixed.New(X2i), X.chain(XMixed.New("C"), X.chain(XMixed.New(Y2i - cadj), X.chain(XMixed.New(X2i), X.chain(XMixed.New("L"), X.chain(XMixed.New(Y1i + cadj), X.chain(XMixed.New(X2i), X.chain(XMixed.New(Y1i + cadj2), X.chain(XMixed.New(X2i), X.chain(XMixed.New(Y1i), X.chain(XMixed.New(X2i - cadj2), X.chain(XMixed.New("C"), X.chain(XMixed.New(Y1i), X.chain(XMixed.New(X2i - cadj), X.chain(XMixed.New("L"), X.chain(XMixed.New(Y1i), X.chain(XMixed.New(X1i + cadj), X.chain(XMixed.New(Y1i), X.chain(XMixed.New(X1i + cadj2), X.chain(XMixed.New(Y1i + cadj2), X.chain(XMixed.New(X1i), X.chain(XMixed.New("C"), X.chain(XMixed.New(Y1i + cadj), X.chain(XMixed.New(X1i), X.chain(XMixed.New("M"), new XListMixed(41))))))))))))))))))))))))))))))))))))))))));
	}

	/**
	 * The key's position in keymap1 is its value, as on a phone keypad: positions 0 to 9 return
	 * that number, 10 returns "*" and 11 returns "#". keymap2 is tried only when keymap1 has no
	 * match, which gives keymap1 precedence. A position of 12 or more also comes back as a number.
	 * A key found in neither map is returned unchanged as a string.
	 */
	XMixed remapKey(String key) {
		int keyv;
		keyv = keymap1.search(key);
		if (keyv == 10) return XMixed.New("*"); else {
			if (keyv == 11) return XMixed.New("#"); else {
				if (keyv >= 0) return XMixed.New(keyv); else {
					// A negative search result means no match, the same test used for keymap1.
					keyv = keymap2.search(key);
					if (keyv == 10) return XMixed.New("*"); else {
						if (keyv == 11) return XMixed.New("#"); else {
							if (keyv >= 0) return XMixed.New(keyv); else {
								return XMixed.New(key);
							}
						}
					}
				}
			}
		}
	}

	String versionAsNumber() {
		String s;
		XMixed i; int k;
		XListString l1;
		l1 = new XListString();
		l1 = X.split(programVersion, ".");
		s = l1.element(0);
		i = XMixed.New(l1.element(1));
		for (k=2; k<l1.size(); k++) {
			// A part of 100 or more spills into the digits of the part before it. Integer.parseInt
			// throws NumberFormatException on a non-numeric part, and each extra part multiplies
			// by 100, so long versions overflow int.
			i = XMixed.New(i.asInt() * 100 + Integer.parseInt(l1.element(k)));
		}
		return s + "." + i.asString();
	}

}

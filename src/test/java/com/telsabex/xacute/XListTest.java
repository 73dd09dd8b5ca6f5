/*
 * Checks the list and array types as the app uses them: string forms that round-trip, edits
 * through modify, replace and insert, "end" index forms, empty values past the end, search by
 * string form, and keyed arrays. list() builds with X.chain as the app does; the nested chain
 * calls below show that chain appends, so items keep their order.
 */
package com.telsabex.xacute;

import static org.junit.Assert.*;

import org.junit.Test;

/** The list and array rules the app's jobs rest on, with lists built by X.chain as the app builds them. */
public class XListTest
{
	static XListMixed list(Object... items)
	{
		XListMixed l = new XListMixed(items.length);
		// Integers become numeric values, and anything else is cast to String.
		for (Object o : items)
			l = X.chain(o instanceof Integer ? XMixed.New((Integer) o) : XMixed.New((String) o), l);
		return l;
	}

	static XListListMixed one(XListMixed x)
	{
		return X.chain(x, new XListListMixed(1));
	}

	@Test
	public void bookmarksLineRoundTripsAndPagelistLeavesBookmarksAlone()
	{
		XListMixed bookmarks = new XListMixed(0);
		for (String[] b : new String[][] { {"Hope", "45 5 5"}, {"", "43 3 16"}, {"Love one another", "43 13 34"} })
		{
			XListMixed one = new XListMixed(1);
			one.addElement(XMixed.New(list(b[0], b[1])));
			// modify(0, -1, …) inserts before index 0, so the last bookmark added ends up first.
			bookmarks.modify(0, -1, one);
		}
		String line = bookmarks.asString();
		XListMixed read = XListMixed.New(line);
		assertEquals(3, read.size());
		assertEquals("Love one another", read.element(0).asListMixed().element(0).asString());
		assertEquals("", read.element(1).asListMixed().element(0).asString());
		assertEquals("43 3 16", read.element(1).asListMixed().element(1).asString());
		// Parsing the line and writing it again gives the same text, empty title included.
		assertEquals(line, read.asString());

		// Moving a bookmark: found by its string form, element 1 replaced, the title kept.
		XMixed b = read.element(2);
		int n = read.search(b.asString());
		// replace returns a new list; b itself keeps its old reference, as the next asserts show.
		XListMixed nb = b.asListMixed().replace(1, XMixed.New(1), list("1 1 1"));
		assertEquals("Hope {1 1 1}", nb.asString());
		assertEquals("Hope {45 5 5}", b.asString());
		XListMixed repl = new XListMixed(1);
		repl.addElement(XMixed.New(nb));
		// modify(n, n, …) swaps exactly one element.
		read.modify(n, n, repl);
		assertTrue(read.asString().endsWith("{Hope {1 1 1}}"));

		// insert returns a new list, and read keeps its three bookmarks.
		XListMixed pagelist = read.insert(0, list("Tags", "Margin Notes", "Subject Index"));
		assertEquals(3, pagelist.size() - read.size());
		assertEquals("Tags", pagelist.element(0).asString());
		assertEquals(read.element(0).asString(), pagelist.element(3).asString());
		assertEquals(3, read.size());

		// An empty replacement removes element 1, the "43 3 16" bookmark.
		read.modify(1, "1", new XListMixed(0));
		assertEquals(2, read.size());
		assertFalse(read.asString().contains("43 3 16"));
	}

	@Test
	public void elementPastTheEndGivesTheEmptyValue()
	{
		XListMixed rec = XMixed.New(new XListString(0)).asListMixed();
		assertFalse(rec.element(0).equals("bible"));
		assertEquals("", XListMixed.New("a").element(1).asString());
		assertEquals(0, new XListInt().element(0));
		// Past the end, each kind gives its empty value: "", 0 or an empty list.
		assertEquals(0, new XListListMixed().element(2).size());
		assertEquals("", new XListString().element(0));
	}

	@Test
	public void rangesAndIndexesAcceptEndForms()
	{
		XListInt numbers = X.chain(4, X.chain(3, X.chain(2, X.chain(1, new XListInt(4)))));
		// With four items, "end-1" is index 2, so the range covers 0 to 2; an end of -1 gives an
		// empty range.
		assertEquals("1 2 3", numbers.range(0, XMixed.New("end-1")).asString());
		assertEquals("2 3 4", numbers.range(1, XMixed.New("end")).asString());
		assertEquals(0, numbers.range(0, XMixed.New(-1)).size());
		numbers.lset(1, 7);
		assertEquals(7, numbers.element(1));
		assertEquals("1 7 3 4", numbers.asString());
		assertEquals(4, numbers.end());

		XListString s = XListString.New("a b c d");
		// trim keeps indexes 1 through "end-1" in place.
		s.trim(1, "end-1");
		assertEquals("b c", s.asString());
	}

	@Test
	public void mutatorsClearTheStringForm()
	{
		XListMixed notes = XListMixed.New("a c");
		assertEquals("a c", notes.asString());
		notes.add(1, XMixed.New("b"));
		assertEquals("a b c", notes.asString());
		// Both values are appended, and "x y" is braced in the string form.
		notes.addElement(XMixed.New("x y"), XMixed.New(2));
		assertEquals("a b c {x y} 2", notes.asString());
		notes.lset(0, XMixed.New(notes.element(4).asInt() + 1));
		assertEquals("3 b c {x y} 2", notes.asString());
	}

	@Test
	public void searchComparesStringForms()
	{
		XListMixed keymap = list(0, "w", "e");
		// The numeric 0 is found by the string "0", because search compares string forms.
		assertEquals(0, keymap.search("0"));
		assertEquals(2, keymap.search("e"));

		XListInt entry = X.chain(0, X.chain(7, X.chain(1, X.chain(2, new XListInt(4)))));
		XListListMixed slot = new XListListMixed(0);
		slot.modify(0, -1, one(new XListMixed(entry)));
		assertEquals(0, slot.search(entry.asString()));
		// The entry's string form is "2 1 7 0", so the shorter "2 1 7" does not match.
		assertEquals(-1, slot.search("2 1 7"));
	}

	@Test
	public void arraysStoreByExactKey()
	{
		XArrayMixed aidCache = new XArrayMixed();
		assertEquals(0, aidCache.exists("43"));
		XMixed data = XMixed.New("x");
		aidCache.set("43", data);
		assertEquals(1, aidCache.exists("43"));
		assertSame(data, aidCache.get("43"));

		XArrayInt colorTable = new XArrayInt();
		colorTable.set("gold", 18);
		colorTable.set("gold", 19);
		// Setting an existing key overwrites its value.
		assertEquals(19, colorTable.get("gold").intValue());
		// Keys are case-sensitive.
		assertNull(colorTable.get("Gold"));

		XArrayListMixed topic = new XArrayListMixed();
		topic.set("Faith", new XListMixed(0));
		// get returns the stored list itself, so adding through it changes the entry.
		topic.get("Faith").addElement(XMixed.New("Heb 11"));
		assertEquals(1, topic.get("Faith").size());
	}
}

/*
 * Asks for a verse number within the current book and chapter by using an on-screen keypad of
 * digits 0–9 plus Clear, with a Done button beside it. The page shows the book and chapter as a
 * title, a label with the valid range, and a label that echoes the digits typed so far. Each digit
 * button appends to the verse string and calls trace("verse") to refresh the echo label, and Clear
 * empties that string. Done hands the typed text and the chapter length to go, which checks the
 * verse, records it in history and jumps there. The "clr" input is bound on load and released on
 * leave, and a "clr" signal returns from the page.
 */
package com.telsabex.acrobiblelite;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;

import java.util.Vector;

public final class touchVerse extends XPage {

 acrobiblelite _g; XExt _ext;
 /**
  * verse is the typed text, which starts empty and is not limited in length; nverses is the
  * chapter's verse count, and vrange is the label text built from it.
  */
 XMixed nverses; String verse, vrange;

void go(XMixed verse, XMixed nverses) {
 // The raw typed text, which may be empty or have leading zeros, goes to checkVerse unchanged;
 // only the checked value is stored in history and used for the jump.
 XMixed checked = _g.checkVerse(verse, nverses);
 _g.addHistory(_g.theBook, _g.theChapter, checked);
 _g.jumpToVerse(_g.theBook, _g.theChapter, checked); }

public touchVerse() { xpagename = "touch-verse"; }
@Override
public BaseManager load(XApp _app, boolean withInit) {
 this._g = (acrobiblelite) _app;
 this._ext = this._g._ext;
 Vector<BaseManager> stack = new Vector<BaseManager>();
 xBackground(- 16777216);
 BaseManager prnt = new PageManager(this, 0);
 if (withInit) {
  // The chapter length is fetched only on init; vrange is built from it, so the label shows, for
  // example, "Verse (1 - 31):  ".
  nverses = this._ext.get_chapter_length(this._g.theBook, this._g.theChapter);
  vrange = "Verse (1 - " + nverses.asString() + "):  ";
  verse = "";
  // trace returns at once until loaded is set, so this call refreshes the echo label only when the
  // page is already loaded.
  trace("verse");
  bindInput(X.chain("clr", new XListString(1)));
 }
 // The top of the stack is always the manager that new children are added to; nested managers are
 // pushed, filled and then popped.
 stack.insertElementAt(prnt, 0);
 BaseManager manager; manager = new RowManager(this, 65544, 0, 0, 798915);
 manager.makeBackground(- 1, 0, 0);
 stack.firstElement().add(this, manager, 65648, 1);
 View title = new MessageField(this._g.displayName.element(this._g.theBook.asInt())+" "+this._g.theChapter.asString(), 2, this, 1, 0, 0);
 manager.add(this, title, 33, 2);
 ((MessageField)title).xForeground(- 16777216);
 manager = stack.firstElement();
 stack.removeElementAt(0);
 stack.insertElementAt(manager, 0);
 manager = new ColumnManager(this, 196616, 0, 0, 798915);
 manager.makeBackground(- 1, 0, 0);
 stack.firstElement().add(this, manager, 196848, 3);
 // Pushes the column so that the range row and the keypad row below are added inside it.
 stack.insertElementAt(manager, 0);
 manager = new RowManager(this, 65544, 0, 0, 0);
 stack.firstElement().add(this, manager, 65648, 4);
 View rangeLabel = new MessageField(vrange, 0, this, 0, 0, 0);
 manager.add(this, rangeLabel, 48, 5);
 // The echo label gets field id 6, which trace looks up to show the typed digits.
 View verseLabel = new MessageField(verse, 0, this, 65537, 0, 0);
 manager.add(this, verseLabel, 65648, 6);
 manager = stack.firstElement();
 stack.removeElementAt(0);
 stack.insertElementAt(manager, 0);
 manager = new RowManager(this, 65544, 0, 0, 0);
 stack.firstElement().add(this, manager, 65648, 7);
 stack.insertElementAt(manager, 0);
 // This column stacks the four keypad rows; it is pushed so that each row nests inside it, and the
 // Done button later sits beside it in row 7.
 manager = new ColumnManager(this, 8, 0, 0, 0);
 stack.firstElement().add(this, manager, 112, 8);
 stack.insertElementAt(manager, 0);
 manager = new RowManager(this, 8, 0, 0, 0);
 stack.firstElement().add(this, manager, 33, 9);
 // Each button's id, given as the last argument to add, is the case number in click; for example,
 // 10, 12 and 14 are the digits 7, 8 and 9.
 View button7 = new XButtonField("7", this, 8);
 manager.add(this, button7, 48, 10);
 manager.add(this, new SpaceField(this, 8, 2, 0), 48, 11);
 View button8 = new XButtonField("8", this, 8);
 manager.add(this, button8, 48, 12);
 manager.add(this, new SpaceField(this, 8, 2, 0), 48, 13);
 View button9 = new XButtonField("9", this, 8);
 manager.add(this, button9, 48, 14);
 manager = stack.firstElement();
 stack.removeElementAt(0);
 // After each keypad row is popped, a spacer goes under it in the column.
 manager.add(this, new SpaceField(this, 8, 0, 1), 48, 15);
 stack.insertElementAt(manager, 0);
 manager = new RowManager(this, 8, 0, 0, 0);
 stack.firstElement().add(this, manager, 33, 16);
 View button4 = new XButtonField("4", this, 8);
 manager.add(this, button4, 48, 17);
 manager.add(this, new SpaceField(this, 8, 2, 0), 48, 18);
 View button5 = new XButtonField("5", this, 8);
 manager.add(this, button5, 48, 19);
 manager.add(this, new SpaceField(this, 8, 2, 0), 48, 20);
 View button6 = new XButtonField("6", this, 8);
 manager.add(this, button6, 48, 21);
 manager = stack.firstElement();
 stack.removeElementAt(0);
 manager.add(this, new SpaceField(this, 8, 0, 1), 48, 22);
 stack.insertElementAt(manager, 0);
 manager = new RowManager(this, 8, 0, 0, 0);
 stack.firstElement().add(this, manager, 33, 23);
 View button1 = new XButtonField("1", this, 8);
 manager.add(this, button1, 48, 24);
 manager.add(this, new SpaceField(this, 8, 2, 0), 48, 25);
 View button2 = new XButtonField("2", this, 8);
 manager.add(this, button2, 48, 26);
 manager.add(this, new SpaceField(this, 8, 2, 0), 48, 27);
 View button3 = new XButtonField("3", this, 8);
 manager.add(this, button3, 48, 28);
 manager = stack.firstElement();
 stack.removeElementAt(0);
 manager.add(this, new SpaceField(this, 8, 0, 1), 48, 29);
 stack.insertElementAt(manager, 0);
 manager = new RowManager(this, 8, 0, 0, 0);
 stack.firstElement().add(this, manager, 33, 30);
 View button0 = new XButtonField("0", this, 8);
 manager.add(this, button0, 48, 31);
 manager.add(this, new SpaceField(this, 8, 2, 0), 48, 32);
 View clearButton = new XButtonField("Clear", this, 8);
 manager.add(this, clearButton, 48, 33);
 manager = stack.firstElement();
 stack.removeElementAt(0);
 // Pops the keypad column, then takes the row with id 7 as parent so that Done sits to the right
 // of the keypad.
 BaseManager parent = stack.firstElement();
 stack.removeElementAt(0);
 View doneButton = new XButtonField("Done", this, 8);
 parent.add(this, doneButton, 24, 34);
 parent = stack.firstElement();
 stack.removeElementAt(0);
 // After the remaining pops, only the page manager is left, and it is returned as the page root.
 manager = stack.firstElement();
 stack.removeElementAt(0);
 return manager; }
public void trace(String name) {
 if (!loaded)
 return;
 // Writes the current typed text into the echo label, field 6.
 if (name == "verse") ((MessageField)searchField(6)).setText(verse);
}
public void reload(View _o, int _i) {
 if (!loaded)
 return;
}
protected boolean click(View _o, int _i, XContinuation _ct) throws XContinuation {
 boolean _result = false;
 XContinuation.Context _ctx = _ct == null ? null : _ct.popContext();
 int _cc = _ctx == null ? 0 : _ctx.state;
 switch (_i) {
 case 10: try {
   // Appends the digit as text; for example, pressing 1 and then 2 makes "12".
   verse += X.rep(7);
   trace("verse");
   _result = true; break;
  } finally { }
 case 12: try {
   verse += X.rep(8);
   trace("verse");
   _result = true; break;
  } finally { }
 case 14: try {
   verse += X.rep(9);
   trace("verse");
   _result = true; break;
  } finally { }
 case 17: try {
   verse += X.rep(4);
   trace("verse");
   _result = true; break;
  } finally { }
 case 19: try {
   verse += X.rep(5);
   trace("verse");
   _result = true; break;
  } finally { }
 case 21: try {
   verse += X.rep(6);
   trace("verse");
   _result = true; break;
  } finally { }
 case 24: try {
   verse += X.rep(1);
   trace("verse");
   _result = true; break;
  } finally { }
 case 26: try {
   verse += X.rep(2);
   trace("verse");
   _result = true; break;
  } finally { }
 case 28: try {
   verse += X.rep(3);
   trace("verse");
   _result = true; break;
  } finally { }
 case 31: try {
   verse += X.rep(0);
   trace("verse");
   _result = true; break;
  } finally { }
 case 33: try {
   // Clear resets the typed text to empty and refreshes the echo label.
   verse = "";
   trace("verse");
   _result = true; break;
  } finally { }
 case 34: try {
   // Done sends the typed text as it stands, including an empty string if nothing was pressed.
   go(XMixed.New(verse), nverses);
   _result = true; break;
  } finally { }
 }
 return _result;
}
protected boolean longpress(View _o, int _i, XContinuation _ct) throws XContinuation {
 boolean _result = false;
 XContinuation.Context _ctx = _ct == null ? null : _ct.popContext();
 int _cc = _ctx == null ? 0 : _ctx.state;
 switch (_i) {
 }
 return _result;
}
public void leave(View _o, int _i) {
 switch (_i) {
 }
}
protected void xsignal(String _n, String _v, XContinuation _ct) throws XContinuation {
 XContinuation.Context _ctx = _ct == null ? null : _ct.popContext();
 int _cc = _ctx == null ? 0 : _ctx.state;
 _g.osSignalName = _n;
 _g.osSignalValue = _v;
 // Only the value "clr" returns from the page; other signals are recorded on the app and otherwise
 // ignored.
 if (_g.osSignalValue.compareTo("clr") == 0) { _g.page_return(); }
}
protected void xidle(XContinuation _ct) throws XContinuation {
 XContinuation.Context _ctx = _ct == null ? null : _ct.popContext();
 int _cc = _ctx == null ? 0 : _ctx.state;
}
protected void xenter(XContinuation _ct) throws XContinuation {
 XContinuation.Context _ctx = _ct == null ? null : _ct.popContext();
 int _cc = _ctx == null ? 0 : _ctx.state;
}
public void leave() {
 releaseInput(X.chain("clr", new XListString(1)));
}
public void click() { }
}

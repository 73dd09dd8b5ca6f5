/*
 * Shows the Bible references for one chosen topic as a list of rows and opens the verse for the
 * row the user taps. On first load the reference list is looked up in _g.subtopic, first under
 * "category/topic" and then under the topic alone. load builds a title row with the topic name and
 * a white body column; foreach4 fills the inner list column (field 4) with one row per reference.
 * A row tap (id 5) runs context4 to select that row's reference, and gotoTopicRef then records
 * history and jumps to the verse. The "clr" input bound in load and released in leave() makes
 * xsignal return to the previous page.
 */
package com.telsabex.acrobiblelite;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class topicView extends XPage {

	/**
	 * Application object cast from the XApp given to load; booklist, subtopic, the current topic
	 * and the history and jump calls all live on it.
	 */
	acrobiblelite _g;
	/**
	 * Each element is itself a list: foreach4 shows element 0 as the row text, and click passes
	 * element 1 on as the reference to open.
	 */
	XListMixed refs;
	/**
	 * Reference for the current row, set per row while foreach4 builds the list and set again by
	 * context4 when a row is tapped.
	 */
	XMixed ref;

	/**
	 * Expects a list of book, chapter and verse at positions 0, 1 and 2. The book value is swapped
	 * for what _g.booklist.search returns for its string form, and that value feeds both the
	 * history entry and the jump.
	 */
	void gotoTopicRef(XMixed theReference, String returnDest) {
		XMixed theBook = theReference.asListMixed().element(0);
		theBook = XMixed.New(_g.booklist.search(theBook.asString()));
		String theChapter = theReference.asListMixed().element(1).asString();
		String theVerse = theReference.asListMixed().element(2).asString();
		_g.addHistory(theBook, XMixed.New(theChapter), XMixed.New(theVerse));
		// Set before jumpToVerse so the verse page is told where to go back to.
		_g.bibleReturn = returnDest;
		_g.jumpToVerse(theBook, XMixed.New(theChapter), XMixed.New(theVerse));
	}

	public topicView () {
		super();
		this.xpagename = "topic-view";
	}
	XExt _ext;

	@Override
	public BaseManager load(XApp the_app, boolean initialize) {
		_g = (acrobiblelite)the_app;
		_ext = _g._ext;

		// Layout stack: the first element is the manager new children are added to.
		Vector align_stack = new Vector();
		xBackground(0xff000000);
		BaseManager pageManager = new PageManager( this, 0 );
		if (initialize) {
			// For category "C" and topic "T" the first key tried is "C/T"; only when that gives
			// null is the bare key "T" tried.
			refs = _g.subtopic.get(_g.theCategory + "/" + _g.theTopic.asString());
			if (refs == null) refs = _g.subtopic.get(_g.theTopic.asString());
			// trace rebuilds the list only when the page is already loaded; otherwise the list is
			// built further down by foreach4.
			trace("refs");
			bindInput( X.chain("clr", new XListString(1)) );
		}

		align_stack.insertElementAt(pageManager, 0);
		BaseManager titleRow = new RowManager( this, 65544, 0, 0, 798915 );
		titleRow.makeBackground(0xffffffff, 0, 0);

		((BaseManager)align_stack.firstElement()).add(this, titleRow, 65648, 1);
		View titleField = new MessageField (  _g.theTopic.asString( ), 2, this, 1, 0, 0 );

		titleRow.add(this, titleField, 33, 2);
		((MessageField)titleField).xForeground(0xff000000);

		// Popping and pushing the same manager leaves the stack unchanged, so the page manager
		// stays the parent for the body column.
		BaseManager popped = (BaseManager)align_stack.firstElement();
		align_stack.removeElementAt(0);
		align_stack.insertElementAt(popped, 0);

		BaseManager bodyColumn = new ColumnManager( this, 196616, 0, 0, 798915 );
		bodyColumn.makeBackground(0xffffffff, 0, 0);

		((BaseManager)align_stack.firstElement()).add(this, bodyColumn, 196848, 3);
		// Pushed so that the list column below is added inside the body column and not the page.
		align_stack.insertElementAt(bodyColumn, 0);

		BaseManager listColumn = new ColumnManager( this, 458752, 0, 0, 0 );

		((BaseManager)align_stack.firstElement()).add(this, listColumn, 458992, 4);
		foreach4(listColumn, initialize);

		// The first pop drops the body column; the second yields the page manager, which is
		// returned as the page's root.
		popped = (BaseManager)align_stack.firstElement();
		align_stack.removeElementAt(0);
		popped = (BaseManager)align_stack.firstElement();
		align_stack.removeElementAt(0);
		return popped;
	}

	// Builds one row per topic reference in the list field.
	private void foreach4 (BaseManager theBin, boolean initialize) {
		// When the page is already loaded, old rows are deleted first so a rebuild from trace does
		// not duplicate them, and newContent shows the new rows. Xgui.setContext(i) ties each row
		// to its index, which context4 later reads back.
		Vector align_stack = new Vector();
		XListMixed binItems = refs;
		int binCount = binItems.size();
		if (loaded) {theBin.deleteAll( );}
		theBin.setLoopSize( binCount );
		for (int i = 0; i < binCount; i++) {
			Xgui.setContext( i );
			ref = binItems.element(i);
			View rowField = new MessageField (  (ref.asListMixed().element(0)).asString( ), 2, this, 65560, 0, 0 );

			theBin.add(this, rowField, 65648, 5);
		}
		if (loaded) {
			newContent(theBin);
		}
	}

	/**
	 * Maps the tapped view back to its row index in list field 4 and points ref at that entry;
	 * click must call it before reading ref, since otherwise ref still holds the last row built.
	 */
	private void context4 (View v) {
		int index = findContextIndex(4, v);
		XListMixed binItems = refs;
		Xgui.setContext( index );
		ref = binItems.element(index);
	}

	@Override
	public void trace (String field) {
		if (loaded && (field == "refs")) { foreach4 ((BaseManager)searchField(4), true);
			return; }

	}

	@Override
	public void reload(View v, int id) {
		if (!loaded) {

		}
	}

	@Override
	protected boolean click(View view, int id, XContinuation c) throws XContinuation {
		XContinuation.Context ctx = (c == null ? null : c.popContext());
		int state = (ctx != null ? ctx.state : 0);
		boolean handled = false;
		switch (id) {
			case 5:
				context4(view);
				// "topic-view" is this page's xpagename, so leaving the verse page comes back to
				// this list.
				gotoTopicRef( ref.asListMixed().element(1), "topic-view" );
				handled = true; return true;
			default:
				break;
		}
		return handled;
	}

	@Override
	protected boolean longpress(View view, int id, XContinuation c) throws XContinuation {
		XContinuation.Context ctx = (c == null ? null : c.popContext());
		int state = (ctx != null ? ctx.state : 0);
		boolean handled = false;
		return handled;
	}

	@Override
	public void leave(View v, int id) {
	}

	@Override
	protected void xsignal(String name, String value, XContinuation c) throws XContinuation {
		XContinuation.Context ctx = (c == null ? null : c.popContext());
		int state = (ctx != null ? ctx.state : 0);
		_g.osSignalName = name;_g.osSignalValue = value;
		if (_g.osSignalValue.compareTo( "clr" ) == 0) { 			_g.page_return(); 			return; }

	}

	@Override
	protected void xidle(XContinuation c) throws XContinuation {
		XContinuation.Context ctx = (c == null ? null : c.popContext());
		int state = (ctx != null ? ctx.state : 0);
	}

	@Override
	protected void xenter(XContinuation c) throws XContinuation {
		XContinuation.Context ctx = (c == null ? null : c.popContext());
		int state = (ctx != null ? ctx.state : 0);
	}

	@Override
	public void leave () {
		// Releases the same "clr" input that load binds on initialize.
		releaseInput( X.chain("clr", new XListString(1)) );
	}

	@Override
	public void click () 			{ }

}

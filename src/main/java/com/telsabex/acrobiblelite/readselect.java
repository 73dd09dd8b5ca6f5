/*
 * Lists the books in the app's displayName list in two columns, with two header labels and an
 * image field between them. Tapping a book stores it on the app and opens the chapter page;
 * tapping the image goes to the touchBook page. When withInit is set, load stores this page's name
 * in bibleReturn, splits displayName into nt (index 0 to the bound 26) and ot (index 27 to the
 * end), and binds the "clr" chain. foreach6 and foreach7 build one tappable row per entry, and
 * context6 and context7 recover which entry a tapped row stood for. trace rebuilds a column once
 * the page is loaded.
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
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.XSvgField;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class readselect extends XPage {
	XExt _ext;
	acrobiblelite _g;
	/**
	 * Entries from displayName.range(0, 26), shown in the column with id 7.
	 */
	XListString nt;
	/**
	 * Book name of the row being built, or of the last tapped row, in column 7. It is set by
	 * foreach7 and context7.
	 */
	String ntbook;
	/**
	 * Entries from index 27 to the end of displayName, shown in the column with id 6.
	 */
	XListString ot;
	String otbook;

	public readselect() {
		xpagename = "readselect";
	}

	/**
	 * Turns a book name back into its place in the list: theBook gets the result of
	 * displayName.search(book) wrapped in XMixed, then the chapter page opens. The name must come
	 * from displayName for the search to find it.
	 */
	void gobook(String book) {
		_g.theBook = XMixed.New(_g.displayName.search(book));
		_g.page_navigate("touchChapter");
	}
	public BaseManager load(XApp _app, boolean withInit) {
		_g = (acrobiblelite) _app;
		_ext = _g._ext;

		Vector _stack = new Vector();
		xBackground(-16777216);

		BaseManager prnt = new PageManager(this,0);
		if( withInit ) {
			_g.bibleReturn = "readselect";
			nt = _g.displayName.range(0,XMixed.New(26));
			// trace does nothing unless loaded is set. When it is set, trace rebuilds the matching
			// column from the list just assigned.
			trace("nt");
			ot = _g.displayName.range(27,XMixed.New("end"));
			trace("ot");
			bindInput(X.chain("clr",new  XListString(1)));
		}
		// Stack trace: push the PageManager and add the header row to it, then pop and push it
		// again. Add the body row to it and push that row, so columns 6 and 7 both go into the
		// row. manager4 and manager5 pop the row, and manager6 pops the PageManager that is
		// returned.
		_stack.insertElementAt(prnt, 0);

		prnt = new RowManager(this,65544,0,4,798915);
		prnt.makeBackground(-1,0,0);
		((BaseManager)_stack.firstElement()).add(this,prnt,65648,1);
		
		View _item = new XLabelField("Old Testament",1,this,9); prnt.add(this,_item,33,2);
		((XLabelField)_item).xForeground(-9425920);
		
		prnt.add(this,new XSvgField(XSvgResources.getResource("combgrid"),this,8,4,3),112,3);
		_item = new XLabelField("New Testament",1,this,9); prnt.add(this,_item,33,4);
		((XLabelField)_item).xForeground(-9425920);
		BaseManager manager2 = (BaseManager)_stack.firstElement(); _stack.removeElementAt(0);

		_stack.insertElementAt(manager2, 0);

		prnt = new RowManager(this,196616,0,0,798915);
		prnt.makeBackground(-1,0,0);
		((BaseManager)_stack.firstElement()).add(this,prnt,196848,5);
		_stack.insertElementAt(prnt, 0);

		prnt = new ColumnManager(this,458752,0,0,0);
		((BaseManager)_stack.firstElement()).add(this,prnt,458992,6);
		foreach6(prnt, withInit);
		BaseManager manager4 = (BaseManager)_stack.firstElement(); _stack.removeElementAt(0);

		_stack.insertElementAt(manager4, 0);

		prnt = new ColumnManager(this,458752,0,0,0);
		((BaseManager)_stack.firstElement()).add(this,prnt,458992,7);
		foreach7(prnt, withInit);
		BaseManager manager5 = (BaseManager)_stack.firstElement(); _stack.removeElementAt(0);

		BaseManager manager6 = (BaseManager)_stack.firstElement(); _stack.removeElementAt(0);

		return manager6;
	}

	private void foreach6(BaseManager prnt, boolean withInit) {
		Vector _saved_args = new Vector();
		XListString l = ot;
		View _item;
		int count = l.size();
		// On a rebuild (loaded set), old rows are deleted first so entries do not pile up, and
		// newContent is called after the loop to show the new rows.
		if( loaded ) { prnt.deleteAll(); }
		prnt.setLoopSize(count);
		for( int index=0; index<count; index++ ) {
			// Setting the context index before each row ties the row to its position, which
			// findContextIndex reads back when the row is tapped.
			Xgui.setContext(index);
			otbook = l.element(index);
			// Every row in this column gets field id 8, so click can tell rows apart only through
			// context6.
			_item = new MessageField(otbook,2,this,65552,0,0); prnt.add(this,_item,65648,8);
		}
		if( loaded ) {
			newContent(prnt);
		}
	}
	private void context6(View f) {
		// Example: tapping the third row of column 6 gives index 2, so otbook becomes
		// ot.element(2), the name that row was built from.
		int index = findContextIndex(6,f);
		XListString l = ot;
		Xgui.setContext(index);
		otbook = l.element(index);
	}

	private void foreach7(BaseManager prnt, boolean withInit) {
		Vector _saved_args = new Vector();
		XListString l = nt;
		View _item;
		int count = l.size();
		if( loaded ) { prnt.deleteAll(); }
		prnt.setLoopSize(count);
		for( int index=0; index<count; index++ ) {
			Xgui.setContext(index);
			ntbook = l.element(index);
			_item = new MessageField(ntbook,2,this,65552,0,0); prnt.add(this,_item,65648,9);
		}
		if( loaded ) {
			newContent(prnt);
		}
	}
	private void context7(View f) {
		int index = findContextIndex(7,f);
		XListString l = nt;
		Xgui.setContext(index);
		ntbook = l.element(index);
	}

	public void trace(String _name) {
		if( !loaded ) return;
		// Matches the names passed in load: "ot" refills column 6 and "nt" refills column 7, each
		// found by searchField.
		if( _name == "ot" ) {
			foreach6((BaseManager)searchField(6),true);
		}
		if( _name == "nt" ) {
			foreach7((BaseManager)searchField(7),true);
		}
	}

	public void reload(View f, int fieldId) {
		if( !loaded ) return;
	}

	protected boolean click(View _f, int _id, XContinuation _ct) throws XContinuation {
		boolean _handled = false;
		XContinuation.Context _cctx = _ct == null? null: _ct.popContext();
		int _ctx = _cctx == null? 0 : _cctx.state;
		switch( _id ) {
			// Id 3 is the image field between the two header labels.
			case 3:
				_g.navPage = "touch-book";
				_g.go_to("touchBook");
				_handled = true;
				break;
			case 8:
				// Restores otbook for the tapped row before gobook reads it; without this step
				// otbook would hold the last name set by foreach6 or by an earlier tap.
				context6(_f);
				gobook(otbook);
				_handled = true;
				break;
			case 9:
				// Same step for column 7, so ntbook matches the tapped row.
				context7(_f);
				gobook(ntbook);
				_handled = true;
				break;
		}
		return _handled;
	};

	protected boolean longpress(View _f, int _id, XContinuation _ct) throws XContinuation {
		boolean _handled = false;
		XContinuation.Context _cctx = _ct == null? null: _ct.popContext();
		int _ctx = _cctx == null? 0 : _cctx.state;
		switch( _id ) {
		}
		return _handled;
	};

	public void leave(View _f, int _id) {
	};

	protected void xsignal(String _n, String _v, XContinuation _ct) throws XContinuation {
		XContinuation.Context _cctx = _ct == null? null : _ct.popContext();
		int _ctx = _cctx == null? 0 : _cctx.state;
		_g.osSignalName = _n;
		_g.osSignalValue = _v;
		// A "clr" signal returns to the previous page instead of opening a book.
		if( _g.osSignalValue.compareTo("clr") ==0 ) {
			_g.page_return();
		}
	}

	protected void xidle(XContinuation _ct) throws XContinuation {
		XContinuation.Context _cctx = _ct == null? null : _ct.popContext();
		int _ctx = _cctx == null? 0 : _cctx.state;
	}

	protected void xenter(XContinuation _ct) throws XContinuation {
		XContinuation.Context _cctx = _ct == null? null : _ct.popContext();
		int _ctx = _cctx == null? 0 : _cctx.state;
	}


	/**
	 * Releases the chain that load binds when withInit is set.
	 */
	public void leave() { releaseInput(X.chain("clr",new  XListString(1))); };
	public void click() {
	}
}

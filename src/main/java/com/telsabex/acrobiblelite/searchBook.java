/*
 * Lets the user pick one book to limit a verse search to. On the first load it takes a slice of
 * `_g.displayName` (index 27 to the end when `search_OT` is set, otherwise 0 to 26), sets the
 * matching title and binds the "clr" key. `load` then builds a title row over a column holding one
 * field per book. A click on a book finds its row, stores where that name sits in the full
 * `displayName` list in `_g.searchBook`, and opens the search results page. "clr" returns to the
 * previous page, and `leave` releases the key again.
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
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class searchBook extends XPage {
	XExt _ext;
	acrobiblelite _g;

	String book;
	XListString books;
	String title;

	public searchBook() { super(); xpagename = "search-book"; }
	/**
	 * The stored value comes from searching the whole `displayName` list, not the slice shown
	 * here. Setting `searchReady` to 0 makes the results page treat the search as not yet run.
	 */
	void gobook(String book) {
_g.searchBook = _g.displayName.search(book);
_g.searchReady = 0;
// goto search results
_g.searchPage = "search-book";
_g.page_navigate("searchResults");

	}

	public BaseManager load(XApp app, boolean init) {
		this._g = ((acrobiblelite) app);
		this._ext = this._g._ext;
		Vector _chain = new Vector();
		xBackground(-16777216);
		BaseManager page = new PageManager(this, 0);
		if(init != false) {
			// The flag only chooses the slice and the title. Both branches set `newsearch` and
			// bind the same key.
			if(this._g.search_OT != 0) {
				this.books = this._g.displayName.range(27, XMixed.New("end"));
				// `trace` rebuilds the list only when `loaded` is set. Otherwise `foreach4` fills
				// it further down in `load`.
				trace("books");
				this.title = "Search OT Book";
			} else {
				this.books = this._g.displayName.range(0, XMixed.New(26));
				trace("books");
				this.title = "Search NT Book";
			}
			// A nonzero `newsearch` makes the results page start a fresh verse search instead of
			// continuing one.
			this._g.newsearch = 1;
			// `leave()` releases this same one-entry list, so the two must stay in step.
			bindInput(X.chain("clr", new XListString(1)));
		}
		_chain.insertElementAt(page, 0);
		BaseManager titleRow = new RowManager(this, 65544, 0, 0, 798915);
		titleRow.makeBackground(-1, 0, 0);
		((BaseManager) _chain.firstElement()).add(this, titleRow, 65648, 1);
		View titleField = new MessageField(this.title, 2, this, 1, 0, 0);
		titleRow.add(this, titleField, 33, 2);
		((MessageField) titleField).xForeground(-9425920);
		BaseManager top = (BaseManager) _chain.firstElement();
		_chain.removeElementAt(0);
		_chain.insertElementAt(top, 0);
		BaseManager listColumn = new ColumnManager(this, 196616, 0, 0, 798915);
		listColumn.makeBackground(-1, 0, 0);
		((BaseManager) _chain.firstElement()).add(this, listColumn, 196848, 3);
		_chain.insertElementAt(listColumn, 0);
		BaseManager bookList = new ColumnManager(this, 458752, 0, 0, 0);
		((BaseManager) _chain.firstElement()).add(this, bookList, 458992, 4);
		// Each book field gets id 5, which is the id `click` dispatches on.
		foreach4(bookList, init);
		BaseManager inner = (BaseManager) _chain.firstElement();
		_chain.removeElementAt(0);
		BaseManager root = (BaseManager) _chain.firstElement();
		_chain.removeElementAt(0);
		return root;
	}

	private void foreach4(BaseManager m, boolean init) {
		Vector _chain = new Vector();
		XListString _ln = this.books;
		int _n = _ln.size();
		// On a rebuild of an already loaded page, the old rows are removed first and `newContent`
		// is called after the new ones are added.
		if(this.loaded != false) {
			m.deleteAll();
		}
		m.setLoopSize(_n);
		for(int _i = 0; _i < _n; _i++) {
			// The context index set per row lets `findContextIndex` map a clicked view back to its
			// position in `books`.
			Xgui.setContext(_i);
			this.book = _ln.element(_i);
			{
				View bookField = new MessageField(this.book, 2, this, 65552, 0, 0);
				m.add(this, bookField, 65648, 5);
			}
		}
		if(this.loaded != false) {
			newContent(m);
		}
	}

	/**
	 * Restores `book` to the entry of the row that owns the clicked view, so `gobook` receives the
	 * clicked name rather than the last one the loop set.
	 */
	private void context4(View owner) {
		int n = findContextIndex(4, owner);
		XListString _ln = this.books;
		Xgui.setContext(n);
		this.book = _ln.element(n);
	}

	public void trace(String selector) {
		if(this.loaded != false) {
			if(selector == "books") {
				foreach4((BaseManager) searchField(4), true);
			}
		}
	}

	public void reload(View v, int id) {
		if(this.loaded != false) {
			switch(id) {
				default:
			}
		}
	}

	protected boolean click(View cur,int id, XContinuation __callback) throws XContinuation {
		boolean _r = false;
		XContinuation.Context __l=(__callback==null? null : __callback.popContext());
		int __state=(__l==null? 0 : __l.state);
		switch(id) {
		case 5:
			context4(cur);
			gobook(this.book);
			_r = true;
			break;
		default:
		}
		return _r;
	}

	protected boolean longpress(View cur,int id, XContinuation __callback) throws XContinuation {
		boolean _r = false;
		XContinuation.Context __l=(__callback==null? null : __callback.popContext());
		int __state=(__l==null? 0 : __l.state);
		switch(id) {
		default:
		}
		return _r;
	}

	public void leave(View v, int id) {
		switch(id) {
		default:
			break;
		}
	}

	protected void xsignal(String name,String value, XContinuation __callback) throws XContinuation {
		XContinuation.Context __l=(__callback==null? null : __callback.popContext());
		int __state=(__l==null? 0 : __l.state);
		this._g.osSignalName = name;
		this._g.osSignalValue = value;
		// Only the value is compared, so any signal whose value is "clr" leaves the page.
		if(this._g.osSignalValue.compareTo("clr") == 0) {
			this._g.page_return();
		}
	}

	protected void xidle(XContinuation __callback) throws XContinuation {
		XContinuation.Context __l=(__callback==null? null : __callback.popContext());
		int __state=(__l==null? 0 : __l.state);
	}

	protected void xenter(XContinuation __callback) throws XContinuation {
		XContinuation.Context __l=(__callback==null? null : __callback.popContext());
		int __state=(__l==null? 0 : __l.state);
	}

	public void leave() {
		releaseInput(X.chain("clr", new XListString(1)));
	}

	public void click() {
	}

}

/*
 * Runs a keyword verse search and shows its results in batches, with a preview panel for a single
 * verse. `xenter` shows a busy status while `searchReady` is 0. `load` builds a header with the
 * keywords, a status label, the result rows, a More button and a hidden preview layer with Hide,
 * Copy and Bible buttons. `xidle` works out the batch size, then either starts a new search or
 * continues the current one, and sets `searchReady`. It then shows the results in place, or
 * reloads the page on kindle. Tapping a row opens the preview. "clr" closes the preview or ends
 * the search, and "right" or More loads the next batch.
 */
package com.telsabex.acrobiblelite;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.LayerManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.RtfView;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XLayer;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class searchResults extends XPage {
	XExt _ext;
	acrobiblelite _g;

	/**
	 * Batch size passed to `do_search`, and the threshold for offering More.
	 */
	int noLines;
	/**
	 * An empty string means the preview is closed. `xsignal` uses this to decide what "clr" does.
	 */
	XMixed previewText;
	XListString previewRef;
	String res;
	int rowh;

	public searchResults() { super(); xpagename = "search-results"; }
	/**
	 * Clears results and contexts, and traces so the list is rebuilt empty before returning.
	 */
	void endSearch() {
_g.searchresults = XListString.New("");
_g.trace("::searchresults");
_g.searchContext = XListString.New("");
_g.page_return();

	}

	/**
	 * `ref` holds a book name and a "chapter:verse" string. For "3:16", `chapter` is "3" and
	 * `verse` is "16". The book name becomes an index via `booklist`. Any current view position is
	 * saved first, and on kindle `bibleReturn` is set to this page.
	 */
	void gotoSearchRef(XListString ref) {
		new XListString();
if(_g.haveViewData != 0) {
// save current view data
_g.bibleContext = X.chain(_g.theScroll, X.chain(_g.theVerse, X.chain(_g.theChapter, X.chain(_g.theBook, new XListMixed(4)))));
}
XMixed book = XMixed.New(ref.element(0));
XListString chapterVerse = X.split(ref.element(1), ":");
int bookno = _g.booklist.search(book.asString());
String chapter = chapterVerse.element(0);
String verse = chapterVerse.element(1);
if(Xos.name().compareTo("kindle") == 0) {
_g.bibleReturn = "search-results";
}
_g.addHistory(XMixed.New(bookno), XMixed.New(chapter), XMixed.New(verse));
_g.jumpToVerse(XMixed.New(bookno), XMixed.New(chapter), XMixed.New(verse));

	}

	/**
	 * Takes the same book and "chapter:verse" pair from the clicked result. It fetches rich text
	 * for a one-verse range (start and end are both `verse`) and keeps the reference for Copy and
	 * Bible. It reloads the fields tagged "pref" and "ptext" and then shows the layer.
	 */
	void setPreview(XMixed res1) {
		XListString ref = new XListString();
String book = res1.asListMixed().element(0).asString();
XListString chapterVerse = X.split(res1.asListMixed().element(1).asString(), ":");
int bookno = _g.booklist.search(book);
String chapter = chapterVerse.element(0);
String verse = chapterVerse.element(1);
previewText = _ext.get_rich(XMixed.New(bookno), XMixed.New(chapter), XMixed.New(verse), XMixed.New(verse));
previewRef = res1.asListString();
Xgui.reload(_g, "pref");
Xgui.reload(_g, "ptext");
Xgui.show(_g, XMixed.New("preview"), 1);

	}

	/**
	 * Fetches the plain text of the one-verse range and copies its parts, joined by spaces, to the
	 * clipboard.
	 */
	void copyPreview(XListString ref) {
		new XListString();
XMixed book = XMixed.New(ref.element(0));
XListString chapterVerse = X.split(ref.element(1), ":");
int bookno = _g.booklist.search(book.asString());
String chapter = chapterVerse.element(0);
String verse = chapterVerse.element(1);
XMixed verses = _ext.get_verses(XMixed.New(bookno), XMixed.New(chapter), XMixed.New(verse), XMixed.New(verse));
X.clipboard_copy(X.join(verses.asListString(), " "));

	}

	void closePreview() {
Xgui.show(_g, XMixed.New("preview"), 0);
// Resetting to "" marks the preview as closed for `xsignal`.
previewText = XMixed.New("");

	}

	/**
	 * Acts only when the last batch was full. Clearing the lists and `searchReady` before `go_to`
	 * makes the reloaded page show the busy status. `newsearch` is already 0, so `xidle` continues
	 * the search rather than restarting it.
	 */
	void getMore() {
if(_g.searchMore != 0) {
_g.searchresults = XListString.New("");
_g.trace("::searchresults");
_g.searchContext = XListString.New("");
_g.searchReady = 0;
_g.go_to("searchResults");
}

	}

	public BaseManager load(XApp app, boolean init) {
		this._g = ((acrobiblelite) app);
		this._ext = this._g._ext;
		Vector _chain = new Vector();
		xBackground(-16777216);
		this._layers = new LayerManager(this, 0);
		BaseManager page = new PageManager(this, 0);
		this._layers.add(page);
		if(init != false) {
			// A search not yet run starts with More hidden until `xidle` decides.
			if(this._g.searchReady == 0) {
				this._g.searchMore = 0;
			}
			// `leave()` restores the app's own leading.
			Xgui.font_leading(this._g, 0);
			this.previewText = XMixed.New("");
			this.previewRef = XListString.New("");
			bindInput(X.chain("clr", X.chain("right", new XListString(2))));
		}
		_chain.insertElementAt(page, 0);
		BaseManager headerRow = new RowManager(this, 65544, 0, 0, 798915);
		headerRow.makeBackground(-1, 0, 0);
		((BaseManager) _chain.firstElement()).add(this, headerRow, 65648, 1);
		View searchLabel = new XLabelField("Search: ", 1, this, 9);
		headerRow.add(this, searchLabel, 20, 2);
		((XLabelField) searchLabel).xForeground(-16777216);
		View keywordsField = new MessageField(this._g.keywords, 1, this, 9, 0, 0);
		headerRow.add(this, keywordsField, 48, 3);
		((MessageField) keywordsField).xForeground(-16777216);
		BaseManager top = (BaseManager) _chain.firstElement();
		_chain.removeElementAt(0);
		_chain.insertElementAt(top, 0);
		BaseManager resultsColumn = new ColumnManager(this, 196616, 0, 0, 798915);
		resultsColumn.makeBackground(-1, 0, 0);
		((BaseManager) _chain.firstElement()).add(this, resultsColumn, 196848, 4);
		View statusLabel = new XLabelField("Searching ...", 2, this, 9);
		resultsColumn.add(this, statusLabel, 48, 5);
		if(init != false) {
			Xgui.setCaller(searchField(5));
			Xgui.show(this._g, XMixed.New(this._g.searchReady == 0));
		}
		// These tags are the names that `Xgui.show` and `Xgui.reload` use elsewhere in this class.
		tag(5, "status");
		_chain.insertElementAt(resultsColumn, 0);
		BaseManager resultsList = new ColumnManager(this, 458752, 0, 4, 0);
		((BaseManager) _chain.firstElement()).add(this, resultsList, 458992, 6);
		foreach6(resultsList, init);
		if(init != false) {
			Xgui.setCaller(resultsList);
			Xgui.show(this._g, XMixed.New(this._g.searchReady));
		}
		BaseManager column = (BaseManager) _chain.firstElement();
		_chain.removeElementAt(0);
		tag(6, "results");
		View moreField = new MessageField("More", 2, this, 17, 0, 0);
		column.add(this, moreField, 34, 7);
		if(init != false) {
			Xgui.setCaller(searchField(7));
			Xgui.show(this._g, XMixed.New(this._g.searchMore));
		}
		tag(7, "more");
		BaseManager base = (BaseManager) _chain.firstElement();
		_chain.removeElementAt(0);
		_chain.insertElementAt(base, 0);
		// The preview layer sits above the page in `_layers`. It is tagged "preview" at the end of
		// `load` and toggled by `setPreview` and `closePreview`.
		BaseManager previewLayer = new XLayer(base, -1, 10, 12, this, 65544, 0, 0, 0);
		this._layers.addLayer((XLayer) previewLayer, 65880, 8);
		View refField = new MessageField(this.previewRef.asString(), 0, this, 1, 0, 0);
		previewLayer.add(this, refField, 33, 9);
		tag(9, "pref");
		View textField = new RtfField(this.previewText.asString(), 0, this, 458752, 0, 0, 0);
		previewLayer.add(this, textField, 458992, 10);
		((RtfField) textField).xBackground(-1);
		tag(10, "ptext");
		_chain.insertElementAt(previewLayer, 0);
		BaseManager buttonRow = new RowManager(this, 8, 0, 0, 0);
		((BaseManager) _chain.firstElement()).add(this, buttonRow, 34, 11);
		View hideButton = new XButtonField("Hide", this, 8);
		buttonRow.add(this, hideButton, 48, 12);
		buttonRow.add(this, new SpaceField(this, 8, 1, 0), 48, 13);
		View copyButton = new XButtonField("Copy", this, 8);
		buttonRow.add(this, copyButton, 48, 14);
		buttonRow.add(this, new SpaceField(this, 8, 1, 0), 48, 15);
		View bibleButton = new XButtonField("Bible", this, 8);
		buttonRow.add(this, bibleButton, 48, 16);
		BaseManager popped = (BaseManager) _chain.firstElement();
		_chain.removeElementAt(0);
		BaseManager root = (BaseManager) _chain.firstElement();
		_chain.removeElementAt(0);
		tag(8, "preview");
		return root;
	}

	private void foreach6(BaseManager m, boolean init) {
		Vector _chain = new Vector();
		XListString _ln = this._g.searchresults;
		int _n = _ln.size();
		if(this.loaded != false) {
			m.deleteAll();
		}
		m.setLoopSize(_n);
		for(int _i = 0; _i < _n; _i++) {
			Xgui.setContext(_i);
			this.res = _ln.element(_i);
			{
				// Each row is the bold reference followed by the context line at the same index.
				// `searchContext` must therefore have an entry for every result. For example,
				// "John 3:16" gives "{\b John 3:16}\n " plus that row's context.
				View resultView = new RtfView("{\\b " + this.res + "}\n " + this._g.searchContext.element(Xgui.index(this._g)), 1, this, 65552, 0, 1);
				m.add(this, resultView, 65648, 17);
				((RtfView) resultView).xBackground(-1);
			}
		}
		if(this.loaded != false) {
			newContent(m);
		}
	}

	private void context6(View owner) {
		int n = findContextIndex(6, owner);
		XListString _ln = this._g.searchresults;
		Xgui.setContext(n);
		this.res = _ln.element(n);
	}

	public void trace(String selector) {
		if(this.loaded != false) {
			if(selector == "::searchresults") {
				foreach6((BaseManager) searchField(6), true);
			}
		}
	}

	/**
	 * Ids 9 and 10 refresh the preview reference and text when `setPreview` reloads them by tag.
	 */
	public void reload(View v, int id) {
		if(this.loaded != false) {
			switch(id) {
			case 7:
				((MessageField) v).setText("More");
				break;
			case 9:
				((MessageField) v).setText(this.previewRef.asString());
				break;
			case 10:
				((RtfField) v).setText(this.previewText.asString());
				break;
			default:
			}
		}
	}

	protected boolean click(View cur,int id, XContinuation __callback) throws XContinuation {
		boolean _r = false;
		XContinuation.Context __l=(__callback==null? null : __callback.popContext());
		int __state=(__l==null? 0 : __l.state);
		switch(id) {
		case 7:
			getMore();
			_r = true;
			break;
		case 12:
			closePreview();
			_r = true;
			break;
		case 14:
			copyPreview(this.previewRef);
			_r = true;
			break;
		case 16:
			gotoSearchRef(this.previewRef);
			_r = true;
			break;
		case 17:
			// Resolves the clicked row into `res` before the preview is built from it.
			context6(cur);
			setPreview(XMixed.New(this.res));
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
		// The key is remapped before any comparison below.
		this._g.osSignalValue = this._g.remapKey(this._g.osSignalValue).asString();
		if(this._g.osSignalValue.compareTo("right") == 0) {
			if(this._g.searchMore != 0) {
				this._g.searchresults = XListString.New("");
				this._g.trace("::searchresults");
				this._g.searchContext = XListString.New("");
				this._g.searchReady = 0;
				this._g.go_to("searchResults");
			}
		} else {
			if(this._g.osSignalValue.compareTo("clr") == 0) {
				// A first "clr" closes an open preview, and a second one ends the search.
				if(Xstring.length(this.previewText.asString()) > 0) {
					closePreview();
				} else {
					endSearch();
				}
			} else {
				if(this._g.osSignalName.compareTo("end-of-list") == 0 && this._g.osSignalValue.compareTo("right") == 0) {
					if(this._g.searchMore != 0) {
						this._g.searchresults = XListString.New("");
						this._g.trace("::searchresults");
						this._g.searchContext = XListString.New("");
						this._g.searchReady = 0;
						this._g.go_to("searchResults");
					}
				}
			}
		}
	}

	protected void xidle(XContinuation __callback) throws XContinuation {
		XContinuation.Context __l=(__callback==null? null : __callback.popContext());
		int __state=(__l==null? 0 : __l.state);
		// On the first pass the continuation state is 0.
		if(__state <= 0) {
			X.PalmSetSpeed(-1);
			if(Xos.name().compareTo("kindle") == 0) {
				// On kindle the batch fits the screen. With heights 20 and 16, `rowh` is 20*7/2 +
				// 16 + 8 = 94. A `yres` of 800 gives (800-90)/94 = 7 lines.
				this.rowh = Xgui.get_textheight(this._g, "X", 0);
				this.rowh = this.rowh * 7 / 2;
				this.rowh += Xgui.get_textheight(this._g, "X", 1) + 8;
				this.noLines = (Xgui.yres(this._g) - 90) / this.rowh;
			} else {
				this.noLines = 25;
			}
			if(this._g.newsearch != 0) {
				// new search
				if(this._g.search_NT != 0) {
					// Search New Testament
					this._g.OT_search_todo = this._g.search_OT;
					this._ext.start_verse_search(XMixed.New(this._g.keywords), XMixed.New(1), XMixed.New(this._g.searchBook), XMixed.New(this._g.search_exact), XMixed.New(this._g.search_headings));
					this._g.do_search(this.noLines);
				} else {
					if(this._g.search_OT != 0) {
						this._g.OT_search_todo = 0;
						// do the search
						this._ext.start_verse_search(XMixed.New(this._g.keywords), XMixed.New(0), XMixed.New(this._g.searchBook), XMixed.New(this._g.search_exact), XMixed.New(this._g.search_headings));
						this._g.do_search(this.noLines);
					} else {
						// With neither flag set, one message row and one empty context are stored,
						// so the row has a matching context entry.
						this._g.searchresults = X.chain("No Testament selected!", new XListString(1));
						this._g.trace("::searchresults");
						this._g.searchContext = X.chain("", new XListString(1));
					}
				}
				// Later batches continue this search instead of starting again.
				this._g.newsearch = 0;
			} else {
				// continue an existing search
				this._g.do_search(this.noLines);
			}
			Xgui.status(this._g, 0);
			// search result now ready
			this._g.searchReady = 1;
		}
		// Off kindle, results are shown in place. A full batch turns More on. For example, 25
		// results with `noLines` 25 show the button.
		if(__state <= 0 && Xos.name().compareTo("kindle") != 0) {
			this._ran = 1;
			Xgui.show(this._g, XMixed.New("status"), 0);
			Xgui.show(this._g, XMixed.New("results"), 1);
			if(this._g.searchresults.size() < this.noLines) {
				// don't show more button if not necessary
				this._g.searchMore = 0;
			} else {
				// show more button
				this._g.searchMore = 1;
				Xgui.show(this._g, XMixed.New("more"), 1);
			}
		} else if(__state <= 0 && this._g.searchresults.size() != 0) {
			this._ran = 1;
			this._g.searchMore = X.isTrue(this._g.searchresults.size() >= this.noLines);
			this._g.go_to("searchResults");
		} else {
			// give an error and then return
			if(__state < 1) {
				Xdialog.std(this._g, "Error", "No matches found", "o", "o");
			}
			endSearch();
		}
	}

	protected void xenter(XContinuation __callback) throws XContinuation {
		XContinuation.Context __l=(__callback==null? null : __callback.popContext());
		int __state=(__l==null? 0 : __l.state);
		// The busy status and speed change apply only before the search has run.
		if(this._g.searchReady == 0) {
			Xgui.status(this._g, 1);
			X.PalmSetSpeed(100);
		}
	}

	public void leave() {
		Xgui.font_leading(this._g, this._g.fontLeading);
		// Releases the same two keys bound in `load`.
		releaseInput(X.chain("clr", X.chain("right", new XListString(2))));
	}

	public void click() {
	}

}

/*
 * Lets the user pick a Bible book by tapping a two-level picture drawn by _g.cloud, then opens the
 * chapter picker. load builds a title row with "Bible" and a list icon (id 4) plus a body column
 * holding a canvas (Canvas7, id 7), whose callbacks forward to the _Canvas7_ methods. When the
 * canvas is entered the cloud is sized to the client area and drawn in full, and hit is emptied.
 * The first tap picks a cell and redraws that cell's books; the second picks a book, stores it in
 * _g.theBook and opens touchChapter. "clr" steps back from the cell view to the full cloud, or
 * leaves the page when already at the top.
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
import com.telsabex.xacute.XCanvas;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.XSvgField;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class touchBook extends XPage {

	acrobiblelite _g;
	/**
	 * Client size taken when the canvas is entered; later makeSvg and makeSub calls reuse it so
	 * redraws match the size given to setup.
	 */
	int cw, ch;
	/**
	 * Empty means the full cloud is showing; non-empty holds the cell chosen by the first tap.
	 * Both click and xsignal branch on this.
	 */
	XListMixed hit;
	/**
	 * Book index from hitSub; a negative value means the tap hit no book.
	 */
	int book;
	/**
	 * Only ever reset to -1 in _Canvas7_cancel.
	 */
	int button;

	public touchBook () {
		super();
		this.xpagename = "touch-book";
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
			hit = new XListMixed(0);
			// The reading page goes back to this page instead of wherever it was last sent.
			_g.bibleReturn="touch-book";
			bindInput( X.chain("clr", new XListString(1)) );
		}

		align_stack.insertElementAt(pageManager, 0);
		BaseManager titleRow = new RowManager( this, 65544, 0, 4, 798915 );
		titleRow.makeBackground(0xffffffff, 0, 0);

		((BaseManager)align_stack.firstElement()).add(this, titleRow, 65648, 1);
		View titleField = new MessageField (  "Bible", 2, this, 1, 0, 0 );

		titleRow.add(this, titleField, 33, 2);
		((MessageField)titleField).xForeground(0xff702c00);

		// Spacer fields on both sides of the list icon.
		titleRow.add(this, new SpaceField( this, 8, 1, 0 ), 112, 3);
		View listIcon = new XSvgField( XSvgResources.getResource("list"), this, 8, 4, 3 );

		titleRow.add(this, listIcon, 48, 4);
		titleRow.add(this, new SpaceField( this, 8, 1, 0 ), 48, 5);

		BaseManager popped = (BaseManager)align_stack.firstElement();
		align_stack.removeElementAt(0);
		align_stack.insertElementAt(popped, 0);

		BaseManager bodyColumn = new ColumnManager( this, 196616, 0, 0, 798915 );
		bodyColumn.makeBackground(0xffffffff, 0, 0);

		((BaseManager)align_stack.firstElement()).add(this, bodyColumn, 196848, 6);
		// The canvas carries id 7, the id click uses for taps on the picture.
		bodyColumn.add(this, newCanvas7( this ), 196848, 7);

		// A single pop returns the page manager as the page root, since nothing else was pushed.
		popped = (BaseManager)align_stack.firstElement();
		align_stack.removeElementAt(0);
		return popped;
	}

	/**
	 * setup runs before makeSvg with the same sizes, and clearing hit makes the next tap start
	 * again at cell level.
	 */
	protected void _Canvas7_enter  (View v) {
		cw = Xgui.get_clientwidth(_g);
		ch = Xgui.get_clientheight(_g);
		_g.cloud.setup( cw, ch, 0);
		Xgui.set_svg(_g, _g.cloud.makeSvg( cw, ch, 0 ) );
		hit = new XListMixed(0);
	}
	protected void _Canvas7_xpaint  (View v) {
	}
	protected void _Canvas7_touch  (View v) {
	}
	protected void _Canvas7_cancel  () {
		// Only a non-negative button is reset, so repeated cancels leave it at -1.
		if ((button >= 0)) { 			button = -1; }
	}
	private XCanvas newCanvas7 ( XPage page ) {
		return new Canvas7( page );

	}
	/**
	 * Every callback first registers the canvas with Xgui.setCaller and then hands off to the
	 * matching touchBook method.
	 */
	private final class Canvas7
		extends XCanvas {
		public Canvas7 ( XPage page ) {
			super( page, 196616, 2, 2 );
			clicky = true;
			touchy = true;
		}
		@Override
		protected void enter  () {
			Xgui.setCaller(this);
			touchBook.this._Canvas7_enter( this );
		}
		@Override
		protected void xpaint  () {
			Xgui.setCaller(this);
			touchBook.this._Canvas7_xpaint( this );
		}
		@Override
		protected void touch  () {
			Xgui.setCaller(this);
			touchBook.this._Canvas7_touch( this );
		}
		@Override
		protected void cancel  () {
			Xgui.setCaller(this);
			touchBook.this._Canvas7_cancel();
		}
		@Override
		protected void click  () {
			Xgui.setCaller(this);
			// Taps on the canvas reach click() as id 7 with no continuation.
			touchBook.this.doXClick( this, 7, null);
		}
	}

	@Override
	public void trace (String field) {
		if (!loaded) {

		}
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
			case 7:
				// First tap picks a cell of the book cloud, the second a book inside it.
				if (hit.size() == 0) { 				hit = _g.cloud.hitCell( Xgui.pen_x(_g), Xgui.pen_y(_g) );
					if (hit.size() != 0) 			Xgui.set_svg(_g, _g.cloud.makeSub( hit, cw, ch,_g.bibleTitleColor ));
				} else { 				book = _g.cloud.hitSub( Xgui.pen_x(_g), Xgui.pen_y(_g) );
					// Only a real book (index 0 or more) moves on; a miss leaves the cell view up
					// for another try.
					if (book >= 0) { 				_g.theBook = XMixed.New(book);
						_g.page_navigate( "touchChapter" ); }
				} 			handled = true; return true;
			// Id 4 is the list icon in the title row.
			case 4:
				// navPage is set before go_to sends the user to the list-style picker.
				_g.navPage = "readselect";
				_g.go_to( "readselect" );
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
	public void changed(View v, int id) {}

	@Override
	public void leave(View v, int id) {
	}

	@Override
	protected void xsignal(String name, String value, XContinuation c) throws XContinuation {
		XContinuation.Context ctx = (c == null ? null : c.popContext());
		int state = (ctx != null ? ctx.state : 0);
		_g.osSignalName = name;_g.osSignalValue = value;
		// Example: after one tap into a cell, "clr" redraws the full cloud and empties hit; a
		// second "clr" then finds hit empty and leaves the page.
		if (_g.osSignalValue.compareTo( "clr" ) == 0) { 			if (hit.size() != 0) { 			Xgui.set_svg(_g, _g.cloud.makeSvg( cw, ch, 0 ) );
				hit = new XListMixed(0);
			} else { 			_g.page_return(); }
		}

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
	public void xresize () {
		// Reloads this page on resize, so the canvas is entered again and the cloud is rebuilt for
		// the new client size.
		_g.go_to( "touchBook" );
	}

	@Override
	public void leave () {
		// Releases the "clr" input bound when the page was first loaded.
		releaseInput( X.chain("clr", new XListString(1)) );
	}

	@Override
	public void click () 			{ }

}

/*
 * Shows the saved verse history as a list of tappable entries and lets the user clear it. load
 * builds a page holding a title row and a column, and foreach5 fills an inner column (id 5) with
 * one field per entry of pagelist. Tapping an entry (id 6) uses context5 to set address from the
 * tapped field, then gotoVerse opens that verse. Menu item 1 asks for confirmation, deletes the
 * stored history and reopens the page, and the "clr" key returns to the previous page.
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
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class history extends XPage {
	XExt _ext;
	acrobiblelite _g;
	public history() {
		xpagename = "history";
	}
	XListMixed address;
	XListListMixed pagelist;
	/**
	 * Each address holds book at 0, chapter at 1 and verse at 2. The book is written into
	 * _g.theBook first, so the history record and the jump both use it, and the verse is added to
	 * history again on every visit.
	 */
	void gotoVerse(final XListMixed address) {
		XMixed c;
		XMixed v;
		c = address.element(1);
		v = address.element(2);
		_g.theBook = address.element(0);;
		_g.addHistory( _g.theBook, c, v );
		// bibleReturn is only set to "history" when viewOpen is 0, so a verse view that is already
		// open keeps its own return page.
		if ( _g.viewOpen == 0 ) {
			_g.bibleReturn = "history";
		};
		_g.jumpToVerse( _g.theBook, c, v );
	}
	@Override
	public com.telsabex.xacute.BaseManager load(final XApp app, final boolean first) {
		_g = (acrobiblelite) app;
		_ext = _g._ext;
		BaseManager frm = null;
		BaseManager prnt = null;
		Vector stack = new Vector();
		BaseManager _bdr;
		BaseManager _frm;
		{
			xBackground(-16777216);
			frm = new PageManager(this, 0);
		}
		;
		menu1 = new Vector();
		menu1.addElement( new XMenu( this, "Clear", 1 ) );;
		if (first)
		{
			// pagelist points at the same list object that _g.history held on first load, not a
			// copy. trace("pagelist") refills the column only if the page is already loaded.
			pagelist = _g.history;
			trace( "pagelist" );
			bindInput(X.chain("clr", new XListString(1)));
		};
		// The stack's first element is the current parent. The page manager sits at the bottom,
		// the title row is added to it, and the outer column is pushed so the entry column (id 5)
		// lands inside it.
		stack.insertElementAt( frm, 0 );
		prnt = (BaseManager)stack.firstElement();
		frm =  new RowManager(this, 65544 , 0 , 0 , 798915);
		frm.makeBackground( -1 , 0 , 0 ); 
		_frm = prnt;
		_frm.add( this, frm, 65648, 2 );
		View titleField = new MessageField( "History" , 2, this, 1 , 0, 0 );
		frm.add( this, titleField, 33, 3 );
		((MessageField) titleField).xForeground(-16777216);
		_bdr = (BaseManager)stack.firstElement();
		stack.removeElementAt(0); stack.insertElementAt( _bdr, 0 );
		_frm =  new ColumnManager(this, 196616 , 0 , 0 , 798915);
		_frm.makeBackground( -1 , 0 , 0 ); 
		((BaseManager)stack.firstElement()).add( this, _frm, 196848, 4 );
		stack.insertElementAt( _frm, 0 );
		frm =  new ColumnManager(this, 458752 , 0 , 0 , 0);
		((BaseManager)stack.firstElement()).add( this, frm, 458992, 5 );
		prnt = frm;
		foreach5( prnt , first );
		_bdr = (BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		// After the outer column is popped, the page manager is first again and is returned as the
		// root.
		prnt = (BaseManager)stack.firstElement();
		stack.removeElementAt(0);
		return prnt;
	}
	private void foreach5(final BaseManager prnt, final boolean first) {
		View bs;
		Vector loopstk = new Vector();
		XListListMixed entries = pagelist;
		int entryCount = entries.size();
		// On a refill the old fields are removed before new ones are added, and newContent then
		// refreshes the column. On the first build loaded is false, so fields are only added.
		if ( loaded ) {
			prnt.deleteAll();
		};
		prnt.setLoopSize( entryCount );
		for ( int idx = 0 ; idx < entryCount ; ++idx ) {
			Xgui.setContext( idx );
			address = entries.element(idx);
			// For example, entry [0, 3, 16] shows displayName element 0 followed by " 3:16".
			bs = new MessageField( _g.displayName.element(address.element(0).asInt()) +" "+address.element(1).asString()+":"+address.element(2).asString() , 2 , this , 65552 , 0 , 0 );
			prnt.add( this, bs, 65648, 6 );
		};
		if ( loaded ) {
			newContent( prnt );
		};
	}
	/**
	 * The index comes from findContextIndex with the same id 5 used for the column, and address is
	 * overwritten with that entry, so click case 6 acts on the tapped row.
	 */
	private void context5(final View f) {
		int idx;
		idx = findContextIndex(5, f );
		XListListMixed entries = pagelist;
		Xgui.setContext( idx );	address = entries.element(idx);;
	}
	@Override
	public void trace(final String path) {
		if ( loaded ) {
			{ if ( path == "pagelist" ) {
				foreach5((BaseManager)searchField(5), true );
			} }
		}
	}
	@Override
	public void reload(final View f, final int id) {
		if (!loaded) return;
		switch(id)
		{
		}
	}
	@Override
	protected boolean click(final View f, final int id, final XContinuation cc) throws XContinuation {
		boolean ack = false;
		XContinuation.Context ax = (cc == null) ? null : cc.popContext();
		int state = (ax == null) ? 0 : ax.state;
		switch (id)
		{
		case 1:
			{
				int retcode = 0;
				// A fresh click has state 0 and opens the dialog. When resumed after the dialog,
				// the answer is read from cc.retcode instead.
				if ( state < 1 ) {
					retcode = Xdialog.std( _g, "Confirmation" , "Delete all history?" , "yn" , "n" );
				}
				else retcode = cc.retcode;
				// Only retcode 0 clears the history. Any other answer just acknowledges the click
				// with no change.
				if (retcode==0)
				{
					_ran = 1;
					// Both the file under temppath and the in-memory list are replaced, then go_to
					// reloads this page so it shows empty.
					X.file_delete( _g.temppath + "history.txt" );
					_g.history = new XListListMixed(0);
					_g.go_to("history");
					{ ack = true; break; }
				}
			}
			ack = true;
			break;
		case 6:
			context5(f);
			gotoVerse( address );
			ack = true;
			break;
		}
		return ack;
	}
	@Override
	protected boolean longpress(final View f, final int id, final XContinuation cc) throws XContinuation {
		boolean ack = false;
		XContinuation.Context ax = (cc == null) ? null : cc.popContext();
		int state = (ax == null) ? 0 : ax.state;
		switch (id)
		{
		}
		return ack;
	}
	@Override
	public void leave(final View f, final int id) {
	}
	@Override
	protected void xsignal(final String signalType, final String signalValue, final XContinuation cc) throws XContinuation {
		XContinuation.Context ax = (cc == null) ? null : cc.popContext();
		int state = (ax == null) ? 0 : ax.state;
		{
			_g.osSignalName = signalType;
			_g.osSignalValue = signalValue;
			{
				// The key is remapped before the "clr" comparison, so device-specific codes still
				// reach page_return.
				_g.osSignalValue = (_g.remapKey( _g.osSignalValue )).asString();
				{
					if ( (_g.osSignalValue).compareTo( "clr" ) == 0 ) {
						_g.page_return();
					}
				}
			}
		}
	}
	@Override
	protected void xidle(final XContinuation cc) throws XContinuation {
		XContinuation.Context ax = (cc == null) ? null : cc.popContext();
		int state = (ax == null) ? 0 : ax.state;
	}
	@Override
	protected void xenter(final XContinuation cc) throws XContinuation {
		XContinuation.Context ax = (cc == null) ? null : cc.popContext();
		int state = (ax == null) ? 0 : ax.state;
	}
	@Override
	public void leave() {
		// Undoes the "clr" binding that load makes on the first load only.
		releaseInput(X.chain("clr", new XListString(1)));
	}
	@Override
	public void click() {
	}
}

/*
 * Shows the footnotes for the current chapter's verse range: a white title row and a white column
 * holding the footnote text as rich text, on a black page. On initial load it fetches the text
 * through _ext.footnotes, builds the title, raises the status, sets _g.inFootnote and binds the
 * "clr" input; later rebuilds reuse thetext and title. xenter resets the status, reload refreshes
 * the text field, and a "clr" signal returns to the previous page.
 */
package com.telsabex.acrobiblelite;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

/*
	Footnote View Page
*/

public final class footnoteView extends XPage {
		acrobiblelite _g;
		XExt _ext;
		/**
		 * Footnote body kept across rebuilds and pushed into field 4 by reload.
		 */
		XMixed thetext;
		
		/**
		 * Built only on initial load; for example, booklist entry "Genesis" with chapter 1 gives
		 * "Genesis 1 Footnotes".
		 */
		String title;
		
	public footnoteView () {
		super();
		xpagename="footnote-view";
	}
		public BaseManager load (XApp _app, boolean _initialload) { 
		_g = (acrobiblelite)_app;
		_ext = _g._ext;
		BaseManager _last;
		BaseManager _manager;
		// stack of parent managers; the page manager sits at the bottom
		Vector binc = new Vector();
		xBackground(0xFF000000);
		binc.insertElementAt( new PageManager(this,0), 0 );
		if (_initialload) {
			Xgui.status(_g,1);
			// The range covers verseStart to verseEnd of the current book and chapter; only
			// verseStart is wrapped with XMixed.New.
			thetext = _ext.footnotes(_g.theBook,_g.theChapter,XMixed.New(_g.verseStart),_g.verseEnd);
			_g.inFootnote = 1;
			title=_g.booklist.element(_g.theBook.asInt())+" "+_g.theChapter.asString()+" Footnotes";
			bindInput(X.chain("clr",new XListString(1)));
		}
		_manager = new RowManager(this,0x10008,0,0,0xC30C3);
		_manager.makeBackground( 0xFFFFFFFF,0,0 );
		((BaseManager)binc.firstElement()).add(this,_manager,0x10070,1);
		MessageField _field;
		_field = new MessageField (title,2,this,1,0,0);
		_manager.add(this,_field,33,2);
		_field.xForeground(0xFF000000);
		// Taking the page manager off the stack and putting it back leaves the stack as it was, so
		// the column below is also added to the page manager rather than nested in the row.
		_last = (BaseManager)binc.firstElement();
		binc.removeElementAt(0);
		binc.insertElementAt( _last,0 );
		_manager = new ColumnManager(this,0x30008,0,0,0xC30C3);
		_manager.makeBackground( 0xFFFFFFFF,0,0 );
		((BaseManager)binc.firstElement()).add(this,_manager,0x300F0,3);
		RtfField _field2;
		_field2 = new RtfField (thetext.asString(),0,this,0x70000,0,0,0);
		_manager.add(this,_field2,0x700E1,4);
		// The tag goes on field 4, the same id that reload refreshes.
		tag(4,"richctl");
		return (BaseManager)binc.firstElement();
		}
		
		
		public void trace (String _name) {
		
	}
	public void reload (View _f, int _id) {
		if (loaded) {
			switch (_id) {
				// Only the footnote body is refreshed; the title in field 2 keeps the text it was
				// built with.
				case 4: 
					((RtfField)_f).setText(thetext.asString());
					break;
			}
		}
	}
	protected boolean click (View _f,int _id,XContinuation _ct) throws XContinuation {
		XContinuation.Context _cctx = _ct==null ? null : _ct.popContext();
		int _cstate = _cctx==null ? 0 : _cctx.state;
		boolean _isDone = false;
		
		
		
		
			
	_isDone = false;

		switch (_id) {
				default: break;
		}
		return _isDone;
	}
	
	protected boolean longpress (View _f,int _id,XContinuation _ct) throws XContinuation {
		XContinuation.Context _cctx = _ct==null ? null : _ct.popContext();
		int _cstate = _cctx==null ? 0 : _cctx.state;
		boolean _isDone = false;
		
		
		
		
			
	_isDone = false;

		switch (_id) {
				default: break;
		}
		return _isDone;
	}
	public void click () {
	
	}
	public void leave (View _f,int _id) {
	
	}
	protected void xsignal (String _name,String _value,XContinuation _ct) throws XContinuation {
			XContinuation.Context _cctx = _ct==null ? null : _ct.popContext();
			int _cstate = _cctx==null ? 0 : _cctx.state;
			
			
			
			_g.osSignalName = _name;
			_g.osSignalValue = _value;
			// Any signal name is stored, but only the value "clr", the input bound in load, leaves
			// the page.
			if (_g.osSignalValue.compareTo("clr") == 0) {
				_g.page_return();
			}
	}
	protected void xidle (XContinuation _ct) throws XContinuation {
			XContinuation.Context _cctx = _ct==null ? null : _ct.popContext();
			int _cstate = _cctx==null ? 0 : _cctx.state;
			
			
	}
	protected void xenter (XContinuation _ct) throws XContinuation {
			XContinuation.Context _cctx = _ct==null ? null : _ct.popContext();
			int _cstate = _cctx==null ? 0 : _cctx.state;
			// Resets the status that initial load set to 1.
			Xgui.status(_g,0);
	}
	public void leave() {
		// Built the same way as the chain bound in load, so the same "clr" input is released.
		releaseInput(X.chain("clr",new XListString(1)));
	}
}

/*
 * Offers Tag, Highlight and Attach note actions for the verse range held in _g.rangeToTag, under a
 * heading that names the range. Highlight applies lastHighlightColor at once between beginCommEdit
 * and endCommEdit, then returns to the previous page. Tag and Attach note clear the pending tags
 * and colour and open annotationAux or annotationNote. The heading and the "clr" binding are set
 * up only on initial load, and "clr" returns to the previous page.
 */
package com.telsabex.acrobiblelite;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;

import java.util.Vector;

/*
	Highlight Actions Page (just add tag, etc, options)
*/

public final class highlightActions extends XPage {
		acrobiblelite _g;
		XExt _ext;
		/**
		 * Heading text; for example, book "John", chapter 3 and verses 16 to 18 give "John
		 * 3:16-18", and a single verse 16 gives "John 3:16".
		 */
		String loc;
		/**
		 * Start and end verse are read from elements 1 and 3 of rangeToTag.
		 */
		XMixed startV;
		XMixed endV;
		
	public highlightActions () {
		super();
		xpagename="highlight-actions";
	}
		void quickHighlight() {
		// page_return runs only after endCommEdit has closed the edit.
		_g.beginCommEdit();
		// Scroll goes back to 0, the start verse becomes the current verse and haveViewData is
		// cleared before the range is tagged.
		_g.theScroll = XMixed.New(0);
		_g.theVerse = _g.rangeToTag.element(1);
		_g.haveViewData = 0;
		// Tags the range in the current book with an empty first argument and a one-element list
		// holding only lastHighlightColor.
		_g.tagNewRange("",X.chain(_g.lastHighlightColor,new XListMixed(1)),_g.rangeToTag,_g.theBook);
		_g.endCommEdit();
		_g.page_return();
}
	
	void addTag() {
		// Clears tags and colour left on _g from an earlier range before the annotation page
		// opens.
		_g.tagsForRange = new XListMixed(0);
		_g.colorForRange = "none";
		_g.go_to("annotationAux");
}
	
	void addNote() {
		_g.tagsForRange = new XListMixed(0);
		_g.colorForRange = "none";
		_g.go_to("annotationNote");
}
		public BaseManager load (XApp _app, boolean _initialload) { 
		_g = (acrobiblelite)_app;
		_ext = _g._ext;
		BaseManager _manager;
		Vector binc = new Vector();
		binc.insertElementAt( new PageManager(this,0), 0 );
		if (_initialload) {
			startV = _g.rangeToTag.element(1);
			endV = _g.rangeToTag.element(3);
			loc=_g.displayName.element(_g.theBook.asInt())+" "+_g.theChapter.asString();
			// XMixed.equals decides between a single-verse label and a range label.
			if (!startV.equals(endV)) {
				loc=loc+":"+startV.asString()+"-"+endV.asString();
			} else {
				loc=loc+":"+startV.asString();
			}
			bindInput(X.chain("clr",new XListString(1)));
		}
		_manager = new ColumnManager(this,8,0,0,0);
		((BaseManager)binc.firstElement()).add(this,_manager,0xB0,1);
		_manager.add(this,new MessageField (loc,2,this,1,0,0),33,2);
		// Ids follow layout order; 3, 5 and 7 are spacers, and 4, 6 and 8 are the actions that
		// click handles.
		_manager.add(this,new SpaceField(this,8,1,0),48,3);
		_manager.add(this,new MessageField ("Tag",2,this,0x10010,0,0),0x10070,4);
		_manager.add(this,new SpaceField(this,8,0,1),48,5);
		_manager.add(this,new MessageField ("Highlight",2,this,0x10010,0,0),0x10070,6);
		_manager.add(this,new SpaceField(this,8,0,1),48,7);
		_manager.add(this,new MessageField ("Attach note",2,this,0x10010,0,0),0x10070,8);
		return (BaseManager)binc.firstElement();
		}
		
		public void trace (String _name) {
		
	}
	public void reload (View _f, int _id) {
		if (loaded) {
			switch (_id) {
				default: break; 
			}
		}
	}
	protected boolean click (View _f,int _id,XContinuation _ct) throws XContinuation {
		XContinuation.Context _cctx = _ct==null ? null : _ct.popContext();
		int _cstate = _cctx==null ? 0 : _cctx.state;
		boolean _isDone = false;
		
		
		
		
			
	_isDone = false;

		switch (_id) {
				case 4:{
			addTag();
			_isDone = true;
		break;			
				}
				case 6:{
			quickHighlight();
			_isDone = true;
		break;			
				}
				case 8:{
			addNote();
			_isDone = true;
		break;			
				}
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
			// "clr" leaves without tagging the range.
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
			
	}
	public void leave() {
		releaseInput(X.chain("clr",new XListString(1)));
	}
}

/*
 * Lets the user rename the current bookmark. The first load reads the bookmark at
 * _g.currentBookmark from _g.bookmarks and keeps its first element as name, which fills the
 * focused text field. When focus leaves the field, leave copies its text back into name. Done
 * writes name into element 0 of the bookmark, stores the bookmark back at the same index and saves
 * all bookmarks before returning. Cancel and the remapped "clr" key return without writing
 * anything.
 */
package com.telsabex.acrobiblelite;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;

import java.util.Vector;

public final class editBookmarkName extends XPage {
	
	acrobiblelite _g;
	XExt _ext;
	
	/**
	 * The selected bookmark's list; element 0 holds its name.
	 */
	XListMixed bookmark;
	/**
	 * The edited name, changed only by leave for field 3 and written out only by Done.
	 */
	XMixed name;

public editBookmarkName() {
	
	xpagename = "edit-bookmark-name";
}

public	BaseManager load(XApp _app, boolean _firstTime)
{
	BaseManager _cl;
	BaseManager _mainlayer;
	View _sh;
	Vector<BaseManager> _stack = new Vector<BaseManager>();

	_g = (acrobiblelite) _app;
	_ext = _g._ext;
	xBackground(0xFF000000);

	/* the page itself */
	_mainlayer = new PageManager(this,0);
	if (_firstTime) {
		 // bookmark and name are read only on the first load, so a rebuild shows the edit in
		 // progress rather than the stored name.
		 bookmark = _g.bookmarks.element(_g.currentBookmark.asInt()).asListMixed();
		 name = bookmark.element(0);
		 // trace does nothing unless the page is loaded; the field created below takes name's text
		 // directly in any case.
		 trace("name");
		bindInput(X.chain("clr",new XListString(1)));
	}
	_stack.insertElementAt(_mainlayer,0);
	/* column with the label and the text field */
	_cl = new ColumnManager(this,65544,0,0,0);
	_cl.makeBackground(0xFFFFFFFF,10,15);
	_stack.firstElement().add(this,_cl,65776,1);
	_cl.add(this,new XLabelField("Bookmark name:",0,this,9),33,2);
	/* the text field */
	_sh = new InputField(name.asString(),this,65544,0x4001,0,1);
	_cl.add(this,_sh,65648,3);
	// The text field gets the first focus and is tagged "words".
	firstFocus = _sh;
	tag(3,"words");
	_stack.insertElementAt(_cl,0);
	/* row with the done and cancel buttons */
	_cl = new RowManager(this,8,0,0,0);
	_stack.firstElement().add(this,_cl,33,4);
	/* the done button */
	_cl.add(this,new XButtonField("Done",this,8),48,5);
	_cl.add(this,new SpaceField(this,8,1,0),48,6);
	/* the cancel button */
	_cl.add(this,new XButtonField("Cancel",this,8),48,7);

	_stack.removeElementAt(0);

	_cl = _stack.firstElement();
	_stack.removeElementAt(0);

	return _cl;
}


/* The generic traces and reloads */

public void trace(String _name) {
	if (!loaded) return;
	if      (_name == "name") ((EditText)searchField(3)).setText(name.asString());

	
}

public void reload(View _f, int _id) {
	if (!loaded) return;
	switch(_id) {

	}

}

/* The generic click handler */
protected boolean click(View _f, int _id,XContinuation _ct) throws XContinuation {
	XContinuation.Context _cctx = _ct==null?null:_ct.popContext();
	int _state = _cctx==null?-1:_cctx.state;
	boolean _accept=false;
	switch(_id) {
	default:
		return _accept;
	case 5:
		// done
		bookmark.modify(0,0,X.chain(name,new XListMixed(1)));
		_g.bookmarks.modify(_g.currentBookmark.asInt(),_g.currentBookmark.asString(),
			X.chain(XMixed.New(bookmark),new XListMixed(1)));
		_g.saveBookmarks();
		_g.page_return();
		_accept = true;
		break;
	case 7:
		// cancel
		_g.page_return();
		_accept = true;
		break;
	}
	return _accept;
}

/* Process the LONGPRESS event */
protected boolean longpress(View _f, int _id,XContinuation _ct) throws XContinuation {
	XContinuation.Context _cctx = _ct==null?null:_ct.popContext();
	int _state = _cctx==null?-1:_cctx.state;
	boolean _accept=false;
	switch(_id) {
	default:
		return _accept;
	}
}

/* Update on the leave event */
public void leave(View _f, int _id) {
	switch(_id) {
	case 3: 
		// Only field 3 is copied on leave; other ids change nothing.
		name = XMixed.New(((EditText)_f).getText().toString());
		break;
	default:
		break;
	}
}

protected void xsignal(String _n, String _v, XContinuation _ct) throws XContinuation {
	XContinuation.Context _cctx = _ct==null?null:_ct.popContext();
	int _state = _cctx==null?-1:_cctx.state;

	_g.osSignalName = _n;
	_g.osSignalValue = _v;

	// The key is remapped before the comparison, so any key that remapKey turns into "clr" acts
	// like Cancel.
	_g.osSignalValue = _g.remapKey(_g.osSignalValue).asString();

	if (_g.osSignalValue.compareTo("clr")==0) {
		_g.page_return();
	}

}

protected void xidle(XContinuation _ct) throws XContinuation {
	XContinuation.Context _cctx = _ct==null?null:_ct.popContext();
	int _state = _cctx==null?-1:_cctx.state;

}

protected void xenter(XContinuation _ct) throws XContinuation {
	XContinuation.Context _cctx = _ct==null?null:_ct.popContext();
	int _state = _cctx==null?-1:_cctx.state;

}

public void leave() {
	// Releases the "clr" binding that the first load made.
	releaseInput(X.chain("clr",new XListString(1)));
}

public void click() {

}

}

/*
 * Lets the user pick a Bible translation from a list and makes it the current one. load builds a
 * title row, then a row holding a column of translation entries and a Refresh button.
 * fillTranslations fills that column from the translations list, which is built from the app-wide
 * version_list cache; the search path is rescanned only when that cache is empty or Refresh is
 * pressed. Tapping an entry stores its name in ver, saves it as lastVer and opens that
 * translation's database. It then returns when check_show_rights allows it, and a "clr" key also
 * returns.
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
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class changeVersion extends XPage {
	
	acrobiblelite _g;
	XExt _ext;
	
	/**
	 * Names shown as entries: index i of this list is entry i of the column with id 4.
	 */
	XListString translations;
	/**
	 * Holds the last listed name after fillTranslations runs; selectTranslation overwrites it with
	 * the tapped name before click uses it.
	 */
	String ver;

public changeVersion() {
	xpagename = "change-version";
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
		// The scan runs only while the shared cache is empty, so a later visit to this page reuses
		// the list found earlier.
		if (_g.version_list.size()== 0) {
			_g.version_list = _ext.bible_list(XMixed.New(_g.searchPath)).asListMixed();
		}
		translations = new XListString(_g.version_list);
		// trace returns at once unless the page is loaded, so on a first build the column is
		// filled by the fillTranslations call further down instead.
		trace("translations");
		bindInput(X.chain("clr",new XListString(1)));

	}
	// _stack holds the managers being filled, with the current one at index 0; each new row is
	// added to whatever sits on top.
	_stack.insertElementAt(_mainlayer,0);
	/* title row */
	_cl = new RowManager(this,65544,0,0,798915);
	_cl.makeBackground(0xFFFFFFFF,0,0);
	_stack.firstElement().add(this,_cl,65648,1);
	_sh = new XLabelField("Select Translation",2,this,9);
	_cl.add(this,_sh,33,2);
	((XLabelField)_sh).xForeground(0xFF000000);
	_cl = _stack.firstElement();
	_stack.removeElementAt(0);
	_stack.insertElementAt(_cl,0);
	/* row holding the translation list */
	_cl = new RowManager(this,196616,0,0,798915);
	_cl.makeBackground(0xFFFFFFFF,0,0);
	_stack.firstElement().add(this,_cl,196848,3);
	// The list row is pushed so that the column and then the Refresh button are both added to it.
	_stack.insertElementAt(_cl,0);
	/* column with one entry per translation */
	_cl = new ColumnManager(this,458752,0,0,0);
	_stack.firstElement().add(this,_cl,458992,4);
	fillTranslations(_cl,_firstTime);
	/* the row continues with the refresh button */
	_cl = _stack.firstElement();
	_stack.removeElementAt(0);
	_cl.add(this,new XButtonField("Refresh",this,8),20,5);

	_cl = _stack.firstElement();
	_stack.removeElementAt(0);


	return _cl;
}

private void fillTranslations(BaseManager prnt, boolean withTraces) {

	Vector _stack = new Vector();
	XListString trans= translations;

	int count = trans.size(); 
	// On a refill the old entries are removed first, so a rescan does not append a second copy of
	// the list.
	if (loaded) prnt.deleteAll();
	prnt.setLoopSize(count);
	for (int scan=0; scan<count; scan++) {
		// Each entry is added with the context set to its index; with three translations, entries
		// 0, 1 and 2 all share id 6 and differ only by that context.
		Xgui.setContext(scan);
		ver = trans.element(scan);
		prnt.add(this, new MessageField(ver,2,this,16,0,0),33,6);
	}
	if(loaded) newContent(prnt);
}


/* Support routines for traces, reloads, and event implementations */

private void selectTranslation(View f) {

	// Recovers the tapped entry's index from the column with id 4; tapping the second of three
	// entries gives scan 1, so ver becomes element 1 of the list.
	int scan = findContextIndex(4,f);
	XListString trans = translations;
	Xgui.setContext(scan);
	ver = trans.element(scan);
}

/* The generic traces and reloads */

public void trace(String _name) {
	if (!loaded) return;
	if      (_name == "translations") fillTranslations(((BaseManager)searchField(4)),true);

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
		// Rescans the search path, replaces the cached list and shows it, as load does.
		_g.version_list = _ext.bible_list(XMixed.New(_g.searchPath)).asListMixed();
		translations = new XListString(_g.version_list);
		trace("translations");

		_accept = true;
		break;
	case 6:
		selectTranslation(_f);
		
		// save it in settings
		_g.lastVer = XMixed.New(ver);
		// The choice is written to the config before the database is opened, so it is kept even
		// when init_bible_database returns false; in that case haveOT keeps its old value.
		_g.saveConfig();
		// attempt to initialize the bible database
		if (_ext.init_bible_database(XMixed.New(ver), XMixed.New(_g.searchPath)).asBool())
		{
			// query for presence of Old Testament
			_g.haveOT = _ext.have_ot();
		}
		// The page closes only when check_show_rights returns 0 for the current page state;
		// otherwise it stays open after the change.
		if (_g.check_show_rights(_g.pagestate) == 0)
		{
			_g.page_return();
		}
		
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

public void leave(View _f, int _id) {

}

protected void xsignal(String _n, String _v, XContinuation _ct) throws XContinuation {
	XContinuation.Context _cctx = _ct==null?null:_ct.popContext();
	int _state = _cctx==null?-1:_cctx.state;

	_g.osSignalName = _n;
	_g.osSignalValue = _v;


	// Only the "clr" value returns from the page; any other signal is stored on the app and
	// otherwise ignored.
	if (_g.osSignalValue.compareTo("clr")==0) {
		_g.page_return();
	}else {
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
	// Releases the same "clr" binding that the first load made.
	releaseInput(X.chain("clr",new XListString(1)));
}

public void click() {

}

}

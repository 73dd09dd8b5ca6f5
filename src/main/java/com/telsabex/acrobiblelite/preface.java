/*
 * Shows the Bible preface under a header naming the Bible version, with an OK button that returns
 * to the previous page. When withInit is set, load sets status 1, asks _ext.get_info for item 1
 * and trims the result. If that text is empty, load falls back to "<version> preface
 * unavailable.". xenter later sets status 0, so the status stays set from loading until the page
 * is entered. The layout uses a Vector as a stack of managers: a header row and a text column are
 * nested in the page manager that load returns.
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
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class preface extends XPage {
	XExt _ext;
	acrobiblelite _g;
	/**
	 * Text for the rich text field. It is set only when load runs with init, so a load without
	 * init reuses the value left from an earlier load.
	 */
	String preface;

	public preface() {
		xpagename = "preface";
	}

	public BaseManager load(XApp _app, boolean withInit) {
		_g = (acrobiblelite) _app;
		_ext = _g._ext;

		Vector _stack = new Vector();
		xBackground(-16777216);

		BaseManager prnt = new PageManager(this,0);
		if( withInit ) {
			Xgui.status(_g,1);
			preface = _ext.get_info(XMixed.New(1)).asString().trim();
			// Example: a result made only of spaces trims to length 0 and is replaced by the
			// fallback text, so the body is not blank.
			if( Xstring.length(preface) ==0 ) {
				preface = _g.bible_version+" preface unavailable.";
			}
			// The "clr" chain is bound here only on init; leave() releases it.
			bindInput(X.chain("clr",new  XListString(1)));
		}
		_stack.insertElementAt(prnt, 0);

		prnt = new RowManager(this,65544,0,0,798915);
		prnt.makeBackground(-1,0,0);
		((BaseManager)_stack.firstElement()).add(this,prnt,65648,1);
		
		View _item = new MessageField(_g.bible_version+" Preface",2,this,1,0,0); prnt.add(this,_item,33,2);
		((MessageField)_item).xForeground(-16777216);
		// Popping and pushing the page manager again leaves it on top, so the column below is
		// added to the page and not to the header row.
		BaseManager manager2 = (BaseManager)_stack.firstElement(); _stack.removeElementAt(0);

		_stack.insertElementAt(manager2, 0);

		prnt = new ColumnManager(this,196616,0,0,798915);
		prnt.makeBackground(-1,0,15);
		((BaseManager)_stack.firstElement()).add(this,prnt,196848,3);
		
		// Uses the preface field as set in the init block above.
		_item = new RtfField(preface,0,this,458752,0,0,0); prnt.add(this,_item,458977,4);
		
		_item = new XButtonField("OK",this,8); prnt.add(this,_item,48,5);

		// This final pop empties the stack and yields the page manager that load returns.
		manager2 = (BaseManager)_stack.firstElement(); _stack.removeElementAt(0);

		return manager2;
	}

	public void trace(String _name) {
		if( !loaded ) return;
	}

	public void reload(View f, int fieldId) {
		if( !loaded ) return;
	}

	protected boolean click(View _f, int _id, XContinuation _ct) throws XContinuation {
		boolean _handled = false;
		XContinuation.Context _cctx = _ct == null? null: _ct.popContext();
		int _ctx = _cctx == null? 0 : _cctx.state;
		switch( _id ) {
			// Id 5 is the OK button.
			case 5:
				_g.page_return();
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
		// A "clr" signal returns the same way as the OK button.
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
		// Clears the status set at the start of load's init block.
		Xgui.status(_g,0);
	}


	public void leave() { releaseInput(X.chain("clr",new  XListString(1))); };
	public void click() {
	}
}

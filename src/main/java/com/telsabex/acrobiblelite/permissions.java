/*
 * Shows a permissions page. A header row names the Bible version, and a column below it holds rich
 * text from the shared app field msgboxMessage and a Done button. The text is read when load runs,
 * so msgboxMessage must already hold the wanted text when this page is loaded. A Vector is used as
 * a stack of layout managers: the page manager is pushed, each nested manager is added to whatever
 * is on top, and the final pop yields the page manager to return. Done (id 5) and a "clr" signal
 * both return to the previous page.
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
import com.telsabex.xacute.XPage;

import java.util.Vector;

public final class permissions extends XPage {
	XExt _ext;
	acrobiblelite _g;

	public permissions() {
		xpagename = "permissions";
	}

	public BaseManager load(XApp _app, boolean withInit) {
		_g = (acrobiblelite) _app;
		_ext = _g._ext;

		// Stack trace: push the PageManager, add the header row to it, pop it into manager2 and
		// push it again, add the column to it, then pop it once more for the return value.
		Vector _stack = new Vector();
		xBackground(-16777216);

		BaseManager prnt = new PageManager(this,0);
		_stack.insertElementAt(prnt, 0);

		prnt = new RowManager(this,65544,0,0,798915);
		prnt.makeBackground(-1,0,0);
		((BaseManager)_stack.firstElement()).add(this,prnt,65648,1);
		
		View _item = new MessageField(_g.bible_version+" Permissions",2,this,1,0,0); prnt.add(this,_item,33,2);
		((MessageField)_item).xForeground(-16777216);
		BaseManager manager2 = (BaseManager)_stack.firstElement(); _stack.removeElementAt(0);

		_stack.insertElementAt(manager2, 0);

		prnt = new ColumnManager(this,196616,0,0,798915);
		prnt.makeBackground(-1,0,15);
		((BaseManager)_stack.firstElement()).add(this,prnt,196848,3);
		
		// The body shows whatever msgboxMessage held at load time; later changes to that field do
		// not reach this field unless the page is loaded again.
		_item = new RtfField(_g.msgboxMessage,0,this,458752,0,0,0); prnt.add(this,_item,458977,4);
		
		_item = new XButtonField("Done",this,8); prnt.add(this,_item,33,5);

		manager2 = (BaseManager)_stack.firstElement(); _stack.removeElementAt(0);

		// Bound only when withInit is set; leave() releases the same chain.
		if( withInit ) {
			bindInput(X.chain("clr",new  XListString(1)));
		};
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
			// Id 5 is the Done button added in load.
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
		// Both values are kept on the shared app object before the "clr" test, so the last signal
		// stays readable after this page returns.
		_g.osSignalName = _n;
		_g.osSignalValue = _v;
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


	public void leave() { releaseInput(X.chain("clr",new  XListString(1))); };
	public void click() {
	}
}

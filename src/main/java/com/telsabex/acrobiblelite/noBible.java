/*
 * Shows an error message saying the Bible database is missing, with an OK button that ends the
 * app. load builds the layout and, when withInit is set, binds the "clr" input chain, which
 * leave() releases again. While the chain is bound, a signal whose value is "clr" returns to the
 * previous page through the shared app object. Each event handler pops one continuation context if
 * a continuation is given, but none of them uses its state.
 */
package com.telsabex.acrobiblelite;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;

public final class noBible extends XPage {
	XExt _ext;
	acrobiblelite _g;

	public noBible() {
		xpagename = "no-bible";
	}

	public BaseManager load(XApp _app, boolean withInit) {
		_g = (acrobiblelite) _app;
		_ext = _g._ext;

		BaseManager prnt = new PageManager(this,0);
		// The last argument to add is the field id that click dispatches on: 1 for the message and
		// 2 for the button.
		View _item = new MessageField("Error: Bible database missing!",0,this,1,0,0); prnt.add(this,_item,48,1);
		
		_item = new XButtonField("OK",this,8); prnt.add(this,_item,48,2);

		// The chain is bound only when withInit is set, and leave() releases the same chain.
		if( withInit ) {
			bindInput(X.chain("clr",new  XListString(1)));
		};
		return prnt;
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
			case 2:
				// Id 2 is the OK button, so confirming the error ends the app rather than going
				// back to another page.
				X.exit();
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
		// The signal name and value are stored on the shared app object before the check, so other
		// code can read the last signal received.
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


	/**
	 * Releases the chain that load binds when withInit is set.
	 */
	public void leave() { releaseInput(X.chain("clr",new  XListString(1))); };
	public void click() {
	}
}

/*
 * Shows a start-up failure message with an OK button that quits the app. On first load the message
 * is chosen: a generic failure text, or, on BlackBerry when the card/documents path comes back
 * empty, a notice that the program needs a memory card. The OK button is added with id 2, and
 * click case 2 calls X.exit. The "clr" key, bound on first load and released in leave, returns to
 * the previous page.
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
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xstring;

public final class loadError extends XPage {
	XExt _ext;
	acrobiblelite _g;
	public loadError() {
		xpagename = "load-error";
	}
	String sdcard;
	String msg;
	@Override
	public com.telsabex.xacute.BaseManager load(final XApp app, final boolean first) {
		_g = (acrobiblelite) app;
		_ext = _g._ext;
		BaseManager frm = null;
		BaseManager prnt = null;
		{
			frm = new PageManager(this, 0);
		}
		;
		prnt = frm;
		if (first)
		{
			// msg is only chosen on the first load, and later loads reuse the stored text.
			msg = "Unable to open application files.";;
			if ( Xos.name() .compareTo("blackberry" )  == 0 ) {
				sdcard = Xos.path("card/documents");;
				// An empty path from Xos.path is taken to mean no memory card is present.
				if ( Xstring.length( sdcard ) == 0 ) {
					msg = _g.programTitle + " requires a memory card.";;
				}
			}
		};
		View messageText = new MessageField( msg , 0, this, 1 , 0, 0 );
		prnt.add( this, messageText, 48, 1 );
		View okButton = new XButtonField("OK" , this , 8 );
		prnt.add( this, okButton, 48, 2 );
		if (first)
		{
			bindInput(X.chain("clr", new XListString(1)));
		};
		return prnt;
	}
	@Override
	public void trace(final String path) {
		if ( loaded ) {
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
		case 2:
			X.exit();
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
			{
				_g.osSignalName = signalType;
				_g.osSignalValue = signalValue;
				{
					// Unlike the history page, the raw signal value is compared here without
					// remapKey.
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
		// Matches the bindInput call made on first load.
		releaseInput(X.chain("clr", new XListString(1)));
	}
	@Override
	public void click() {
	}
}

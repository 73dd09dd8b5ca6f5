/*
 * Shows one devotion entry as formatted rich text under its title, with a preview overlay for
 * links inside that text. On a first load the entry is fetched through _ext.get_wiki and converted
 * to RTF once; the result is kept in formatted, which reload hands back to the text control. An
 * "rtfurl" signal opens the preview for the link and shows the overlay, whose Hide, Copy and Bible
 * buttons act on the app's shared preview object. A "clr" key closes an open overlay first and
 * leaves the page only when none was open. Font changes set fontChange so the config is saved on
 * stop or leave rather than at once.
 */
package com.telsabex.acrobiblelite;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.LayerManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLayer;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class devotionView extends XPage {
	acrobiblelite _g;
	XExt _ext;

	/**
	 * Set to 1 by a "text-option" signal and reset only on a first load; while it is nonzero, stop
	 * and leave call saveConfig.
	 */
	int	fontChange;
	/**
	 * RTF of the devotion, built on the first load and reused by reload for id 4, so a font change
	 * redraws the same text without fetching it again.
	 */
	String formatted;

	public devotionView()
	{
		xpagename = "devotion-view";
	}

	public BaseManager load(XApp _app, boolean _firstTime)
	{
		BaseManager _cl;
		BaseManager _mainlayer;
		XLayer _preview;
		View _sh;
		Vector<BaseManager> _stack = new Vector<BaseManager>();

		_g = (acrobiblelite) _app;
		_ext = _g._ext;
		xBackground(0xFF000000);

		_layers = new LayerManager(this, 0);

		// the page itself is the first layer
		_mainlayer = new PageManager(this, 0);
		_layers.add(_mainlayer);
		if (_firstTime)
		{
			// Status 1 is set during the first load and set back to 0 in xenter.
			Xgui.status(_g, 1);

			// convert the devotion entry to formatted RTF
			formatted = _g.wiki.rtf(_ext.get_wiki(_g.devotionEntry, XMixed.New(1)), 0, 0, 98);

			_g.preview.init();
			fontChange = 0;
			_g.pagestate = "devotion-view";
			// Binds the "aa" and "clr" keys for this page; leave releases the same two-key chain.
			bindInput(X.chain("aa",X.chain("clr", new XListString(2))));
		}
		_stack.insertElementAt(_mainlayer, 0); // page pushed
		// title row
		_cl = new RowManager(this, 65544, 0, 0, 798915);
		_cl.makeBackground(0xFFFFFFFF, 0, 0);
		_stack.firstElement().add(this,_cl, 65648, 1);
		_sh = new MessageField(_g.devotionTitle, 1, this, 1, 0, 0);
		_cl.add(this,_sh, 33, 2);
		((MessageField) _sh).xForeground(0xFF000000);
		_cl = _stack.firstElement();
		_stack.removeElementAt(0);
		_stack.insertElementAt(_cl, 0);
		// column holding the devotion text
		_cl = new ColumnManager(this, 196616, 0, 0, 798915);
		_cl.makeBackground(0xFFFFFFFF, 0, 0);
		_stack.firstElement().add(this,_cl, 196848, 3);
		// Id 4 is tagged "richctl", the name that Xgui.reload and Xgui.get_yscroll use below.
		_cl.add(this,new RtfField(formatted, 0, this, 458752, 0, 0, 0), 458977, 4); // rich control with text
		tag(4, "richctl"); // rich text control
		_cl = _stack.firstElement();
		_stack.removeElementAt(0);
		_stack.insertElementAt(_cl, 0);
		// overlay layer for the preview
		_preview = new XLayer(_cl, 0xFFFFF4D9, 10, 12, this, 65544, 0, 0, 0);

		/* preview */
		_layers.addLayer(_preview, 65880, 5);

		// The label and text come from the preview's current state; reload ids 6 and 7 read the
		// same fields again.
		_preview.add(this, new MessageField(_g.preview.lbl, 0, this, 1, 0, 0), 33, 6);
		tag(6, "prelbl");
		_sh = new RtfField(_g.preview.text.asString(), 0, this, 458752, 0, 0, 0);
		_preview.add(this, _sh, 458992, 7); // rich control
		((RtfField) _sh).xBackground(0xFFFFF4D9);
		tag(7, "pretext");
		// The overlay is pushed so that the button row below is added to it rather than to the
		// page; it is popped again once the buttons are added.
		_stack.insertElementAt(_preview, 0); // layer pushed
		/* add the positioning buttons */
		_cl = new RowManager(this, 8, 0, 0, 0);
		_stack.firstElement().add(this,_cl, 34, 8);
		_cl.add(this,new XButtonField("Hide", this, 8), 48, 9);
		_cl.add(this,new SpaceField(this, 8, 1, 0), 48, 10);
		_cl.add(this,new XButtonField("Copy", this, 8), 48, 11); // copy the preview verse
		_cl.add(this,new SpaceField(this, 8, 1, 0), 48, 12);
		_cl.add(this,new XButtonField("Bible", this, 8), 48, 13); // bible button

		// finalize the preview layer
		_stack.removeElementAt(0);

		// Only the page manager is left on the stack and is returned; the overlay is reached
		// through _layers instead.
		_cl = _stack.firstElement();
		_stack.removeElementAt(0);
		tag(5, "preview"); // define layer tag

		return _cl;
	}

	// all the traces
	public void trace(String _name)
	{
		if (!loaded) return;

	}

	// all the reloads
	public void reload(View _f, int _id)
	{
		if (!loaded) return;
		switch (_id)
		{
		case 4:
			((RtfField) _f).setText(formatted);
			break;
		case 7:
			((RtfField) _f).setText(_g.preview.text.asString());
			break;
		case 6:
			((MessageField) _f).setText(_g.preview.lbl);
			break;
		}

	}

	// all the event implementations
	protected boolean click(View _f, int _id,XContinuation _ct) throws XContinuation
	{
		XContinuation.Context _cctx = _ct==null?null:_ct.popContext();
		int _state = _cctx==null?-1:_cctx.state;
		boolean _accept = false;
		switch (_id)
		{
		default:
			return _accept;
		case 9:
			/* hide preview */
			_g.preview.close();
			Xgui.show(_g, XMixed.New("preview"), 0); // hide the preview
			_accept = true;
			break;
		case 11:
			/* copy preview verse */
			_g.preview.copy();
			_accept = true;
			break;
		case 13:
			/* jump to bible */
			_g.preview.jump();
			_accept = true;
			break;
		}
		return _accept;
	}

	protected boolean longpress(View _f, int _id,XContinuation _ct) throws XContinuation
	{
		XContinuation.Context _cctx = _ct==null?null:_ct.popContext();
		int _state = _cctx==null?-1:_cctx.state;
		boolean _accept = false;
		switch (_id)
		{
		default:
			return _accept;
		}
	}

	public void leave(View _f, int _id)
	{

	}

	protected void xsignal(String _n, String _v, XContinuation _ct) throws XContinuation {
		XContinuation.Context _cctx = _ct==null?null:_ct.popContext();
		int _state = _cctx==null?-1:_cctx.state;

		_g.osSignalName = _n;
		_g.osSignalValue = _v;

		if (_g.osSignalName.compareTo("rtfurl") == 0)
		{

			// The overlay is shown only when open returns nonzero; otherwise the link has no
			// visible effect.
			if (_g.preview.open(_g.osSignalValue) != 0)
			{
				// display the preview overlay
				Xgui.show(_g, XMixed.New("preview"), 1); // show the preview overlay
			}

		}
		else if (_g.osSignalValue.compareTo("clr") == 0)
		{
			// With the overlay up, one "clr" closes it and a second one leaves the page, because
			// page_return runs only when close returns 0.
			if (_g.preview.close() != 0)
			{
				Xgui.show(_g, XMixed.New("preview"), 0); // hide the preview
			}
			else
			{
				_g.page_return();
			}
		}
		else if (_g.osSignalName.compareTo("text-option") == 0)
		{
			// The new font and leading are stored on the app at once, but writing them to the
			// config waits for fontChange to be checked.
			_g.fontNo = XMixed.New(Xgui.font_get(_g));
			_g.fontLeading = Xgui.font_leading(_g);
			fontChange = 1; // commit when leaving
			Xgui.reload(_g, "richctl"); // reload the rich text control
		}
		else if (_g.osSignalName.compareTo("stop") == 0)
		{
			if (fontChange != 0)
			{
				_g.saveConfig();
			}
			// The rich text control's scroll position is stored on every stop, whether or not the
			// font changed.
			_g.theScroll = XMixed.New(Xgui.get_yscroll(_g, "richctl")); // save the scroll position
		}

	}

	protected void xidle(XContinuation _ct) throws XContinuation
	{
		XContinuation.Context _cctx = _ct==null?null:_ct.popContext();
		int _state = _cctx==null?-1:_cctx.state;
	}

	protected void xenter(XContinuation _ct) throws XContinuation {
		XContinuation.Context _cctx = _ct==null?null:_ct.popContext();
		int _state = _cctx==null?-1:_cctx.state;
		Xgui.status(_g, 0);
	}

	public void leave()
	{
		// Saves a font change here as well, so it is written even if no stop signal came first.
		if (fontChange != 0)
		{
			_g.saveConfig();
		}
		// The preview is cleaned up before the key bindings are released.
		_g.preview.cleanup();
		releaseInput(X.chain("aa",X.chain("clr", new XListString(2))));
	}

	public void click() {
	}
}

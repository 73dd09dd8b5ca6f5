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
import com.telsabex.xacute.Xstring;

import java.util.Vector;

/**
 * Shows the entry dig.word of the topical dictionary that dig.openTopical opened, as rich text,
 * with an overlay layer that previews the verses linked in it. A topic link opens that entry;
 * Back goes back along dig.stack, then closes the dictionary and returns.
 */
public final class viewTopical extends XPage {
	acrobiblelite _g;
	XExt _ext;

	String formatted;

	public viewTopical()
	{
		xpagename = "view-topical";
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

		// The page is the first layer; the preview XLayer is added later, and Xgui.show toggles it
		// by its tag "preview".
		_layers = new LayerManager(this, 0);

		// the page itself is the first layer
		_mainlayer = new PageManager(this, 0);
		_layers.add(_mainlayer);
		if (_firstTime)
		{
			// The status is set to 1 during first-time setup and set back to 0 in xenter.
			Xgui.status(_g, 1);

			// convert the dictionary entry to formatted RTF
			formatted = _g.wiki.rtf(_ext.get_definition(XMixed.New(_g.dig.word), XMixed.New(0)), 0, 0, 98);

			_g.preview.init();
			bindInput(X.chain("clr", new XListString(1)));
		}
		_stack.insertElementAt(_mainlayer, 0); // page pushed
		// title row
		_cl = new RowManager(this, 65544, 0, 0, 798915);
		_cl.makeBackground(0xFFFFFFFF, 0, 0);
		_stack.firstElement().add(this,_cl, 65648, 1);
		_sh = new MessageField(_g.dig.makeWordLabel(_g.dig.word), 1, this, 1, 0, 0);
		_cl.add(this,_sh, 33, 2);
		((MessageField) _sh).xForeground(0xFF000000);
		_cl = _stack.firstElement();
		_stack.removeElementAt(0);
		_stack.insertElementAt(_cl, 0);
		// column holding the entry
		_cl = new ColumnManager(this, 196616, 0, 0, 798915);
		_cl.makeBackground(0xFFFFFFFF, 0, 0);
		_stack.firstElement().add(this,_cl, 196848, 3);
		_cl.add(this,new RtfField(formatted, 0, this, 458752, 0, 0, 0), 458977, 4); // rich control with text
		tag(4, "richctl"); // rich text control
		_cl = _stack.firstElement();
		_stack.removeElementAt(0);
		_stack.insertElementAt(_cl, 0);
		// overlay layer for the preview
		_preview = new XLayer(_cl, 0xFFFFF4D9, 10, 12, this, 65544, 0, 0, 0);

		/* preview */
		_layers.addLayer(_preview, 65880, 5);

		_preview.add(this, new MessageField(_g.preview.lbl, 0, this, 1, 0, 0), 33, 6);
		// reload cases 6 and 7 refresh this label and the text from _g.preview after it changes.
		tag(6, "prelbl");
		_sh = new RtfField(_g.preview.text.asString(), 0, this, 458752, 0, 0, 0);
		_preview.add(this, _sh, 458992, 7); // rich control
		((RtfField) _sh).xBackground(0xFFFFF4D9);
		tag(7, "pretext");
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

			// A topic link opens its entry on this page; the entry left is kept on dig.stack.
			if (Xstring.range(_g.osSignalValue,0,XMixed.New(1)).compareTo("t?") == 0)
			{
				_g.dig.stack.addElement(XMixed.New(_g.dig.word));
				_g.dig.word = Xstring.range(_g.osSignalValue,2,XMixed.New("end"));
				_g.go_to("viewTopical");
			}
			else if (_g.preview.open(_g.osSignalValue) != 0)
			{
				// display the preview overlay
				Xgui.show(_g, XMixed.New("preview"), 1); // show the preview overlay
			}

		}
		else if (_g.osSignalValue.compareTo("clr") == 0)
		{
			// A first "clr" only closes an open preview. Then each one goes back to the entry
			// last left, and with none left the dictionary is closed and the page left.
			if (_g.preview.close() != 0)
			{
				Xgui.show(_g, XMixed.New("preview"), 0); // hide the preview
			}
			else if (_g.dig.stack.size() > 0)
			{
				_g.dig.word = _g.dig.stack.element(_g.dig.stack.size()-1).asString();
				_g.dig.stack.trim(0,"end-1");
				_g.go_to("viewTopical");
			}
			else
			{
				_ext.cleanup_dict();
				_g.page_return();
			}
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
		_g.preview.cleanup();
		releaseInput(X.chain("clr", new XListString(1)));
	}

	public void click() {
	}
}

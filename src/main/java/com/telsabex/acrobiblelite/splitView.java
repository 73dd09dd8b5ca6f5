/*
 * Shows the current passage in one column and a second translation of the same verses in another
 * column, with a dropdown to pick that translation and a popup layer for word definitions. On
 * first load, state comes from the app object `_g`. The dropdown's value is copied into
 * `translation` by leave(View,int). A click on the dropdown reloads the split column from the
 * chosen database. xsignal restores the app's translation on "clr" and shows definitions for
 * rich-text links starting with "d".
 */
package com.telsabex.acrobiblelite;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.DropboxField;
import com.telsabex.xacute.LayerManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLayer;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xstring;

@SuppressWarnings("all")
public final class splitView extends XPage
{
	acrobiblelite _g;
	XExt _ext;
	/**
	 * Translation picked in the dropdown; xsignal compares it with `_g.lastVer` to decide whether
	 * the database must be switched back.
	 */
	XMixed translation;
	String currentText;
	/**
	 * Rich text for the split column, refreshed by reload(5) whenever Xgui.reload targets
	 * "splitctl".
	 */
	XMixed splitText;
	String loc;
	XMixed popupRtf;
	
	public splitView()
	{
		xpagename = "split-view";
	}
	
	public BaseManager load(XApp _app, boolean _init)
	{
		_g = (acrobiblelite) _app;
		_ext = _g._ext;
		java.util.Vector _stack = new java.util.Vector();
		xBackground(0xff000000);
		_layers = new LayerManager(this, 0);
		PageManager pageManager = new PageManager(this, 0);
		_layers.add(pageManager);
		if (_init)
		{
			Xgui.status(_g, 1);
			// The version list is fetched only while empty, so later loads reuse the cached list.
			if (_g.version_list.size() == 0)
			{
				_g.version_list = _ext.bible_list(XMixed.New(_g.searchPath)).asListMixed();
			}
			translation = _g.lastVer;
			// Has no effect here because trace acts only once `loaded` is set; the initial
			// selection comes from the DropboxField constructor argument instead.
			trace("translation");
			currentText = _g.viewData.asListMixed().element(0).asString();
			// On kindle the split column starts empty instead of repeating the current text.
			if (Xos.name().compareTo("kindle") == 0)
			{
				splitText = XMixed.New("");
			}
			else
			{
				splitText = XMixed.New(currentText);
			}
			// Heading text is the book's display name plus the chapter, e.g. index 0 with chapter
			// 3 gives that book's name followed by " 3".
			loc = _g.displayName.element(_g.theBook.asInt())+" "+_g.theChapter.asString();
			popupRtf = XMixed.New("");
			// Binds the "clr" input that xsignal handles; the no-argument leave() releases the
			// same binding.
			bindInput(X.chain("clr", new XListString(1)));
		}
		// The stack's first element is the manager that receives the next child; each container is
		// pushed before its children and popped afterwards.
		_stack.insertElementAt(pageManager, 0);
		RowManager titleRow = new RowManager(this, 65544, 0, 0, 798915);
		titleRow.makeBackground(0xffffffff, 0, 0);
		((BaseManager)_stack.firstElement()).add(this, titleRow, 65648, 1);
		View locationField = new MessageField(loc, 2, this, 1, 0, 0);
		titleRow.add(this, locationField, 48, 2);
		((MessageField)locationField).xForeground(0xff702c00);
		// Popping the title row leaves the page manager on top, so the dropdown and both columns
		// are added to the page, not to the title row.
		BaseManager pageParent = (BaseManager)_stack.firstElement();
		_stack.removeElementAt(0);
		View versionField = new DropboxField(XListString.makeArray(new XListString(_g.version_list)), this, translation.asString());
		pageParent.add(this, versionField, 34, 3);
		_stack.insertElementAt(pageParent, 0);
		ColumnManager splitColumn = new ColumnManager(this, 196616, 0, 1, 798915);
		splitColumn.makeBackground(0xffffffff, 0, 0xF);
		((BaseManager)_stack.firstElement()).add(this, splitColumn, 196848, 4);
		View splitField = new RtfField(splitText.asString(), 0, this, 458752, 0, 0, 0);
		splitColumn.add(this, splitField, 458977, 5);
		// Tags name the field ids so that Xgui.reload and Xgui.show can address them by string.
		tag(5, "splitctl");
		BaseManager splitParent = (BaseManager)_stack.firstElement();
		_stack.removeElementAt(0);
		_stack.insertElementAt(splitParent, 0);
		ColumnManager textColumn = new ColumnManager(this, 196616, 0, 1, 798915);
		textColumn.makeBackground(0xffffffff, 0, 0xF);
		((BaseManager)_stack.firstElement()).add(this, textColumn, 196848, 6);
		View textField = new RtfField(currentText, 0, this, 458752, 0, 0, 0);
		textColumn.add(this, textField, 458977, 7);
		tag(7, "richctl");
		BaseManager textParent = (BaseManager)_stack.firstElement();
		_stack.removeElementAt(0);
		_stack.insertElementAt(textParent, 0);
		// The popup layer is given `textParent` and registered separately through `_layers`, and
		// is shown and hidden by name via tag 8.
		XLayer popupLayer = new XLayer(textParent, -1, 10, 12, this, 65544, 0, 0, 0);
		_layers.addLayer(popupLayer, 65880, 8);
		View popupField = new RtfField(popupRtf.asString(), 0, this, 327680, 0, 0, 0);
		popupLayer.add(this, popupField, 327792, 9);
		((RtfField)popupField).xBackground(0xffffffff);
		tag(9, "popRtf");
		// Its id is 10, which click handles by hiding the popup.
		View doneButton = new XButtonField("Done", this, 8);
		popupLayer.add(this, doneButton, 48, 10);
		BaseManager result = (BaseManager)_stack.firstElement();
		_stack.removeElementAt(0);
		tag(8, "popup");
		return result;
	}
	
	public void trace(String _name)
	{
		if ((loaded) && (_name == "translation"))
		{
			((DropboxField)searchField(3)).setSelectedIndex(translation.asString());
		}
	}
	
	public void reload(View _form, int _fid)
	{
		// Pushes the current string state into whichever tagged rich-text field is being
		// refreshed; untagged ids are ignored.
		if (loaded) switch (_fid) {
			case 5 : ((RtfField)_form).setText(splitText.asString());
			break;
			case 7 : ((RtfField)_form).setText(currentText);
			break;
			case 9 : ((RtfField)_form).setText(popupRtf.asString());
			break;
		}
	}
	
	protected boolean click(View _f, int _id, XContinuation _ct)
		throws XContinuation
	{
		// A pending continuation context is popped, but this page resumes no states.
		XContinuation.Context _cctx = (_ct == null) ? (null) : (_ct.popContext());
		if (_cctx != null)
		{
			switch (_cctx.state)
			{
			}
		}
		boolean _handled = false;
		switch (_id)
		{
			case 3 : {
			// If the chosen database opens, parsing and Strong's markup are enabled only while the
			// rich text for the current book, chapter and verse range is fetched, then set back to
			// 0.
			if (_ext.init_bible_database(translation, XMixed.New(_g.searchPath)).asBool())
			{
					Xgui.status(_g, 1);
					_ext.bible_opt(XMixed.New("parsing"), XMixed.New(1));
					_ext.bible_opt(XMixed.New("strongs"), XMixed.New(1));
					splitText = _ext.get_rich(_g.theBook, _g.theChapter, XMixed.New(_g.verseStart), _g.verseEnd);
					_ext.bible_opt(XMixed.New("parsing"), XMixed.New(0));
					_ext.bible_opt(XMixed.New("strongs"), XMixed.New(0));
					Xgui.status(_g, 0);
			}
			else
			{
				// The leading `\b` is the rich-text bold marker, so the failure message shows in
				// bold in the split column.
				splitText = XMixed.New("\\b Error loading "+translation.asString());
			}
			Xgui.reload(_g, "splitctl");
			_handled = true;
			} break;
			case 10 : {
			Xgui.show(_g, XMixed.New("popup"), 0);
			_handled = true;
			} break;
		}
		return _handled;
	}
	
	protected boolean longpress(View _f, int _id, XContinuation _ct)
		throws XContinuation
	{
		XContinuation.Context _cctx = (_ct == null) ? (null) : (_ct.popContext());
		if (_cctx != null)
		{
			switch (_cctx.state)
			{
			}
		}
		boolean _handled = false;
		switch (_id)
		{
		}
		return _handled;
	}
	
	public void leave(View _form, int _fid)
	{
		switch (_fid) {
			case 3 : {
				DropboxField _f3 = (DropboxField)_form;
				// Stores the dropdown's selected text so the next click on id 3 loads that
				// translation.
				translation = XMixed.New(_f3.getChoice(_f3.getSelectedIndex()));
			} break;
		}
	}
	
	protected void xsignal(String _n, String _v, XContinuation _ct)
		throws XContinuation
	{
		XContinuation.Context _cctx = (_ct == null) ? (null) : (_ct.popContext());
		if (_cctx != null)
		{
			switch (_cctx.state)
			{
			}
		}
		_g.osSignalName = _n;
		_g.osSignalValue = _v;
		try
		{
			// Matches the value, not the name, of the signal raised by the "clr" binding.
			if (_g.osSignalValue.compareTo("clr") == 0)
			{
				// When another translation was opened here, the app's own translation is
				// re-initialised before returning, so the previous page reads from its usual
				// database.
				if (!translation.equals(_g.lastVer))
				{
					_ext.init_bible_database(_g.lastVer, XMixed.New(_g.searchPath));
				}
				_g.page_return();
			}
			else if (_g.osSignalName.compareTo("rtfurl") == 0)
			{
				// Only link values whose first character is "d" are treated as definition
				// references.
				if (Xstring.index(_g.osSignalValue, XMixed.New(0)).compareTo("d") == 0)
				{
					popupRtf = _g.definitionRef(_g.osSignalValue);
					// An empty definition shows nothing.
					if (Xstring.length(popupRtf.asString()) != 0)
					{
						// On kindle the definition appears in a standard dialog instead of the
						// popup layer.
						if (Xos.name().compareTo("kindle") == 0)
						{
							Xdialog.std(_g, "Definition", popupRtf.asString(), "o", "o");
						}
						else
						{
							Xgui.reload(_g, "popRtf");
							Xgui.show(_g, XMixed.New("popup"), 1);
						}
					}
				}
			}
		}
		catch (XContinuation continuation)
		{
		}
	}
	
	protected void xidle(XContinuation _ct)
		throws XContinuation
	{
		XContinuation.Context _cctx = (_ct == null) ? (null) : (_ct.popContext());
		if (_cctx != null)
		{
			switch (_cctx.state)
			{
			}
		}
	}
	
	protected void xenter(XContinuation _ct)
		throws XContinuation
	{
		XContinuation.Context _cctx = (_ct == null) ? (null) : (_ct.popContext());
		if (_cctx != null)
		{
			switch (_cctx.state)
			{
			}
		}
		// Clears the busy status set during load and during translation fetches.
		Xgui.status(_g, 0);
	}
	
	public void leave()
	{
		// Releases the "clr" binding made in load.
		releaseInput(X.chain("clr", new XListString(1)));
	}
	
	public void click()
	{
	}
}

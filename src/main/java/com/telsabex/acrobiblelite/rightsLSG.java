/*
 * Shows a fixed information page for the Louis Segond French translation: a header row with the
 * version title, then a white column with two static text lines and an OK button. load builds the
 * layout through a manager stack and binds the "clr" input on first initialisation; leave releases
 * it. The OK button and a "clr" signal both return to the page named by the app's
 * rightsReturnPage.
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
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;

import java.util.Vector;

public final class rightsLSG extends XPage
{
	acrobiblelite _g;
	XExt _ext;

	public rightsLSG()
	{
		xpagename = "rights-LSG";
	}

	@Override
	public BaseManager load(XApp g, boolean firstTimeInit)
	{
		// The app must be an acrobiblelite, or this cast throws ClassCastException.
		_g = (acrobiblelite) g;
		_ext = _g._ext;

		BaseManager mgr;
		BaseManager pageManager;

		// A stack of open managers; each new manager is added to the element at index 0.
		Vector<BaseManager> reg = new Vector<BaseManager>();

		xBackground(0xFF000000);

		pageManager = new PageManager(this, 0);

		reg.insertElementAt(pageManager, 0); // MANAGER 0

			mgr = new RowManager(this, 65544, 0, 0, 798915);
				mgr.makeBackground(0xFFFFFFFF, 0, 0);

			reg.firstElement().add(this, mgr, 65648, 1);

			View f;
			f = new MessageField(_g.bible_version + " Information", 2, this, 1, 0, 0);
				mgr.add(this, f, 33, 2);
				((MessageField) f).xForeground(0xFF000000);

			// Popping and re-pushing the page manager leaves reg as [page manager], so the column
			// is added to it.
			pageManager = reg.firstElement();
			reg.removeElementAt(0); // MANAGER 0
			reg.insertElementAt(pageManager, 0); // MANAGER 0

			mgr = new ColumnManager(this, 196616, 0, 0, 0);
				mgr.makeBackground(0xFFFFFFFF, 0, 15);

			reg.firstElement().add(this, mgr, 196848, 3);

			// Static text lines, one MessageField each, with ids 4 and 5.
			f = new MessageField("The Louis Segond French Translation", 0, this, 0, 0, 0);
				mgr.add(this, f, 33, 4);

			f = new MessageField("This LSG translation is in the public domain.", 0, this, 0, 0, 0);
				mgr.add(this, f, 33, 5);

			// The OK button is added with id 6, the id that click matches.
			f = new XButtonField("OK", this, 8);
				mgr.add(this, f, 48, 6);

		// Popping the only entry gives the page manager, which load returns as the root.
		mgr = reg.firstElement();
		reg.removeElementAt(0); // MANAGER 0

		if (firstTimeInit)
		{
			// Bound only on first initialisation; leave() releases the same chain.
			bindInput(X.chain("clr", new XListString(1)));
		}

		return mgr;
	}

	@Override
	protected boolean click(View f, int id, XContinuation xc_) throws XContinuation
	{
		XContinuation.Context cctx = (xc_ == null) ? null : xc_.popContext();
		if (cctx != null)
		{
			int state = cctx.state;
		}
		boolean result = false;

		// Only id 6 is handled; any other id returns false.
		switch (id)
		{
			case 6: { result = true; _g.page_return(X.makeJavaId(_g.rightsReturnPage)); break; }
		}

		return result;
	}

	@Override
	public void click()
	{
	}

	@Override
	public void leave(View f, int id)
	{
	}

	@Override
	protected void xsignal(String sigName, String sigValue, XContinuation xc_) throws XContinuation
	{
		XContinuation.Context cctx = (xc_ == null) ? null : xc_.popContext();
		if (cctx != null)
		{
			int state = cctx.state;
		}

		// The signal is stored on the app object first; sigValue must not be null, because
		// compareTo is called on it.
		_g.osSignalName = sigName;
		_g.osSignalValue = sigValue;
		
		// A "clr" signal goes back to the same page as the OK button.
		if (_g.osSignalValue.compareTo("clr") == 0)
		{
			_g.page_return(X.makeJavaId(_g.rightsReturnPage));
		}
	}

	@Override
	protected void xidle(XContinuation xc_) throws XContinuation
	{
		XContinuation.Context cctx = (xc_ == null) ? null : xc_.popContext();
		if (cctx != null)
		{
			int state = cctx.state;
		}
	}

	@Override
	protected void xenter(XContinuation xc_) throws XContinuation
	{
		XContinuation.Context cctx = (xc_ == null) ? null : xc_.popContext();
		if (cctx != null)
		{
			int state = cctx.state;
		}
	}

	@Override
	public void reload(View f, int id)
	{
		if (!loaded) return;
	}

	@Override
	public void leave()
	{
		// Releases the "clr" input bound in load.
		this.releaseInput(X.chain("clr", new XListString(1)));
	}

	@Override
	protected boolean longpress(View f, int id, XContinuation xc_) throws XContinuation
	{
		XContinuation.Context cctx = (xc_ == null) ? null : xc_.popContext();
		if (cctx != null)
		{
			int state = cctx.state;
		}
		boolean result = false;
		return result;
	}

	@Override
	public void trace(String s)
	{
		if (!loaded) return;
	}
}

package com.telsabex.acrobiblelite;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.SpaceField;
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

public final class rightsGeneric extends XPage
{
	/**
	 * Set on every load by casting the XApp argument; every handler uses it for navigation and
	 * shared fields.
	 */
	acrobiblelite _g;
	XExt _ext;

	/**
	 * Filled only when load runs with firstTimeInit true, then kept for later loads of the same
	 * page object.
	 */
	String copyright;
	String permissions;

	/**
	 * Stores the permission text in the app's msgboxMessage, then navigates to the page named
	 * "permissions"; the Permissions button reaches this through click.
	 */
	void goperm()
	{
		_g.msgboxMessage = permissions;
		_g.go_to("permissions");
	}

	public rightsGeneric()
	{
		xpagename = "rights-generic";
	}

	@Override
	public BaseManager load(XApp g, boolean firstTimeInit)
	{
		// The app must be an acrobiblelite, or this cast throws ClassCastException.
		_g = (acrobiblelite) g;
		_ext = _g._ext;

		BaseManager mgr;
		BaseManager pageManager;

		// A stack of open managers: each new manager is added to reg.firstElement(), so index 0 is
		// the container that receives the next one.
		Vector<BaseManager> reg = new Vector<BaseManager>();

		xBackground(0xFF000000);

		pageManager = new PageManager(this, 0);
		if (firstTimeInit)
		{
			copyright = _g.rights.asListMixed().element(0).asString().trim();
			permissions = _g.rights.asListMixed().element(1).asString().trim();

			// Claims the "clr" input for this page; leave() releases the same chain.
			bindInput(X.chain("clr", new XListString(1)));
		}

		reg.insertElementAt(pageManager, 0); // MANAGER 0

			mgr = new RowManager(this, 65544, 0, 0, 798915);
				mgr.makeBackground(0xFFFFFFFF, 0, 0);

			reg.firstElement().add(this, mgr, 65648, 1);

			View f;
			// The title is built from the current version name and shown in black on the white
			// header row.
			f = new MessageField(_g.bible_version + " Rights", 2, this, 1, 0, 0);
				mgr.add(this, f, 33, 2);
				((MessageField) f).xForeground(0xFF000000);

			// Popping and re-pushing the page manager leaves reg as [page manager], so the column
			// below is added to it.
			mgr = reg.firstElement();
			reg.removeElementAt(0); // MANAGER 0
			reg.insertElementAt(mgr, 0); // MANAGER 0

			mgr = new ColumnManager(this, 196616, 0, 0, 798915);
				mgr.makeBackground(0xFFFFFFFF, 0, 15);

			reg.firstElement().add(this, mgr, 196848, 3);

			f = new RtfField(copyright, 0, this, 458752, 0, 0, 0);
				mgr.add(this, f, 458977, 4);

			reg.insertElementAt(mgr, 0); // MANAGER 0

			mgr = new RowManager(this, 8, 0, 0, 0);

			reg.firstElement().add(this, mgr, 33, 5);

			// The last number given to each add is the id that click later receives: Done is 6,
			// the spacer 7 and Permissions 8.
			f = new XButtonField("Done", this, 8);
				mgr.add(this, f, 48, 6);

			f = new SpaceField(this, 8, 1, 0);
				mgr.add(this, f, 48, 7);

			f = new XButtonField("Permissions", this, 8);
				mgr.add(this, f, 48, 8);

			if (firstTimeInit)
			{
				// Finds the Permissions button by id 8 and passes Xgui.show whether the permission
				// text is non-empty; an empty text gives false.
				Xgui.setCaller(this.searchField(8));
				Xgui.show(_g, XMixed.New(Xstring.length(permissions) > 0));
			}

		// Pops the column, then the page manager; the page manager is the root that load returns.
		mgr = reg.firstElement();
		reg.removeElementAt(0); // MANAGER 0

		mgr = reg.firstElement();
		reg.removeElementAt(0); // MANAGER 0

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

		// Ids match the add calls in load; any other id leaves result false.
		switch (id)
		{
			case 6: { result = true; _g.page_return(X.makeJavaId(_g.rightsReturnPage)); break; }
			case 8: { result = true; goperm(); break; }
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

		// Stores the signal on the app object before testing it; sigValue must not be null,
		// because compareTo is called on it.
		_g.osSignalName = sigName;
		_g.osSignalValue = sigValue;
		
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
		// Releases the "clr" input that load bound on first initialisation.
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

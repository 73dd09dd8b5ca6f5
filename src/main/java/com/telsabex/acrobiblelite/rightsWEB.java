/*
 * Builds an information screen for one translation. A white header row shows the version title,
 * and a white body column holds two plain text lines and an OK button. The page manager is
 * returned as the root. OK (id 6) and the "clr" input signal both return to the page named in the
 * app's rightsReturnPage. Input is bound on an initialising load and released in leave().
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

public final class rightsWEB extends XPage {
    XExt _ext;
    /**
     * The application object, cast in load; the handlers rely on it for the return page and the
     * signal fields.
     */
    acrobiblelite _g;

    public rightsWEB() {
        xpagename = "rights-WEB";
    }

    /**
     * The manager stack is a Vector that is pushed and popped at index 0. The page manager goes in
     * first and comes out last as the return value.
     */
    @Override
    public BaseManager
    load (
        XApp _app, 
        boolean withInit
    )
    {
    BaseManager manager;

        _g = (acrobiblelite)_app;
        _ext = _g._ext;

        Vector stack = new Vector ();

xBackground (0xFF000000);

manager = new 
 PageManager (this,  0);
// Pushes the root manager; the stack is now [page].
stack.insertElementAt (manager, 0);

{
BaseManager parent = manager;
manager = new 
 RowManager (this, 0x00010008,  0,  0,  798915);
    manager.makeBackground (0xFFFFFFFF, 0, 0);
parent.add (this, manager,  0x00010070, 1);
{
// Title is bible_version plus " Information", drawn in black on the white header row.
MessageField f = new 
 MessageField (_g.bible_version + " Information", 2, this, 1, 0, 0);
{
{
manager.add (this, f, 0x00000021, 2);
f.xForeground (0xFF000000);
}
}
}
}

// Restores the page manager as the current container so the body column becomes its child and not
// the header row's.
manager = ((BaseManager)stack.firstElement());
stack.removeElementAt(0);
stack.insertElementAt (manager, 0);

{
// Body column, id 3: two message lines as ids 4 and 5, then the OK button as id 6.
BaseManager parent = manager;
manager = new 
 ColumnManager (this, 0x00030008,  0,  0,  0);
    manager.makeBackground (0xFFFFFFFF, 0, 15);
parent.add (this, manager,  0x000300F0, 3);
{
MessageField f = new 
 MessageField ("The World English Bible",  0, this,  0,  0,  0);
{
{
manager.add (this, f, 0x00000021, 4);
}
}
}
{
MessageField f = new 
 MessageField ("This WEB translation is in the public domain.",  0, this,  0,  0,  0);
{
{
manager.add (this, f, 0x00000021, 5);
}
}
}
{
XButtonField f = new 
 XButtonField ("OK", this,  8);
{
{
manager.add (this, f, 0x00000030, 6);
}
}
}
}

// Final pop empties the stack and yields the root that load returns.
manager = ((BaseManager)stack.firstElement());
stack.removeElementAt(0);

// The "clr" chain is bound only when withInit is true.
if ( withInit)
{
        bindInput (X.chain ("clr", new XListString (1)));
}
return manager;
    }

@Override
    public void
    trace (
        String _name
    )
    {
        if ( loaded)
            return;
    }

@Override
    public void
    reload (
        View f, 
        int fieldid
    )
    {
        if ( loaded)
            return;
    }

/**
 * Id 6, the OK button, is the only handled id; anything else returns false.
 */
@Override
    protected boolean
    click (
        View _f, 
        int _id, 
        XContinuation _ct
    )
      throws XContinuation
    {
        boolean _handled = false;
        XContinuation.Context _cctx;

        // Consumes any pending continuation context; no saved states are resumed.
        _cctx = _ct == null ? null : _ct.popContext ();

        if (_cctx != null) switch (_cctx.state)
        {
        default:
            break;
        }

{
{
switch (_id) {

case  6:
{
_g.page_return (X.makeJavaId (_g.rightsReturnPage));
_handled = true; }
break;
}
}
}

        return _handled;
    }

@Override
    protected boolean
    longpress (
        View _f, 
        int _id, 
        XContinuation _ct
    )
      throws XContinuation
    {
        boolean _handled = false;
        XContinuation.Context _cctx;

        _cctx = _ct == null ? null : _ct.popContext ();

        if (_cctx != null) switch (_cctx.state)
        {
        default:
            break;
        }

        return _handled;
    }

@Override
    public void
    leave (
        View _f, 
        int _id
    )
    {
    }

@Override
    protected void
    xsignal (
        String _n, 
        String _v, 
        XContinuation _ct
    )
      throws XContinuation
    {
        XContinuation.Context _cctx;

        _cctx = _ct == null ? null : _ct.popContext ();

        if (_cctx != null) switch (_cctx.state)
        {
        default:
            break;
        }

{
{
// Both name and value are recorded on the app object first; only the value "clr" sends the user
// back to rightsReturnPage.
_g.osSignalName = _n;
_g.osSignalValue = _v;
if (_g.osSignalValue.compareTo ("clr") == 0)
 _g.page_return (X.makeJavaId (_g.rightsReturnPage));}
}
    }

@Override
    protected void
    xidle (
        XContinuation _ct
    )
      throws XContinuation
    {
        XContinuation.Context _cctx;

        _cctx = _ct == null ? null : _ct.popContext ();

        if (_cctx != null) switch (_cctx.state)
        {
        default:
            break;
        }

    }

@Override
    protected void
    xenter (
        XContinuation _ct
    )
      throws XContinuation
    {
        XContinuation.Context _cctx;

        _cctx = _ct == null ? null : _ct.popContext ();

        if (_cctx != null) switch (_cctx.state)
        {
        default:
            break;
        }

    }

/**
 * Releases the "clr" chain bound in load.
 */
@Override
    public void leave ()
    {
        releaseInput (X.chain ("clr", new XListString (1)));
    }

@Override
    public void click ()
    {
    }
}

/*
 * Builds an information screen for one translation. A white header row shows the version title,
 * and a white body column holds two plain text lines and an OK button. The page manager is
 * returned as the root. OK (id 6) and the "clr" input signal both return to the page named in the
 * app's rightsReturnPage. The "clr" binding made during an initialising load is released in
 * leave().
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

public final class rightsRVA extends XPage {
    XExt _ext;
    /**
     * The application object, cast in load; click and xsignal go through it to read
     * rightsReturnPage and record signals.
     */
    acrobiblelite _g;

    public rightsRVA() {
        xpagename = "rights-RVA";
    }

    /**
     * Builds the layout with a Vector used as a stack that is pushed and popped at index 0. Unlike
     * the pages with rich text, nothing here depends on withInit except the final input binding.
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
// Pushes the root, so the stack is [page].
stack.insertElementAt (manager, 0);

{
BaseManager parent = manager;
manager = new 
 RowManager (this, 0x00010008,  0,  0,  798915);
    manager.makeBackground (0xFFFFFFFF, 0, 0);
parent.add (this, manager,  0x00010070, 1);
{
// Title is the app's bible_version followed by " Information", drawn in black on the white header
// row.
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

// Pops and pushes back the page manager so the next container is added to the page rather than to
// the header row.
manager = ((BaseManager)stack.firstElement());
stack.removeElementAt(0);
stack.insertElementAt (manager, 0);

{
// Body column, id 3, with a white background. Its children are two message lines (ids 4 and 5) and
// the OK button (id 6).
BaseManager parent = manager;
manager = new 
 ColumnManager (this, 0x00030008,  0,  0,  0);
    manager.makeBackground (0xFFFFFFFF, 0, 15);
parent.add (this, manager,  0x000300F0, 3);
{
MessageField f = new 
 MessageField ("The Reina-Valera Antigua Spanish Translation",  0, this,  0,  0,  0);
{
{
manager.add (this, f, 0x00000021, 4);
}
}
}
{
MessageField f = new 
 MessageField ("This RVA translation is in the public domain.",  0, this,  0,  0,  0);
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

// The last pop empties the stack and gives the page manager to return.
manager = ((BaseManager)stack.firstElement());
stack.removeElementAt(0);

// Binds "clr" only on an initialising load, after the layout is built.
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
 * Handles only id 6, the OK button; other ids return false.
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

        // Popping consumes any pending context; there are no resumable states here.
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
// Stores the signal name and value on the app object; a value of "clr" returns to rightsReturnPage
// just like OK.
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
 * Pairs with the bindInput in load, removing the "clr" chain when the page is left.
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
